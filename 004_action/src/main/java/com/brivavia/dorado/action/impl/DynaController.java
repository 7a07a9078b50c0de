/*
 * A controller for cases that need no special logic: doAction returns the action's default forward
 * from its mapping config, whatever the request holds.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 默认的管理器
 * 
 */
public class DynaController extends Controller {

	/**
	 * 直接寻找default forward
	 */
	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		return action.findDefaultForward();
	}
}

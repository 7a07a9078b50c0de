/*
 * Marks a request so that no forward follows the action: doAction sets a request attribute and
 * returns a null forward, and isNoForward reads the mark back.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoForwardController extends Controller {
	public static final String NO_FORWARD_ATTRIBUTE = "com.brivavia.dorado.view.rpc.noForward";

	@Override
	public ActionForward doAction(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		processNoForward(request);
		return null;
	}

	public static void processNoForward(HttpServletRequest request) {
		request.setAttribute(NO_FORWARD_ATTRIBUTE, Boolean.TRUE);
	}

	/**
	 * Returns false when the attribute was never set; a value that is not a Boolean would fail the
	 * cast.
	 */
	public static boolean isNoForward(HttpServletRequest request) {
		Boolean b = (Boolean) request.getAttribute(NO_FORWARD_ATTRIBUTE);
		if (b != null) {
			return b.booleanValue();
		}
		return false;
	}
}

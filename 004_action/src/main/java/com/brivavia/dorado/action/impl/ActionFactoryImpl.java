/*
 * Each call creates a fresh ActionImpl bound to the given controller, and that action needs its
 * init call before its config-based lookups work.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.ActionFactory;
import com.brivavia.dorado.action.Controller;

public class ActionFactoryImpl implements ActionFactory {

	public Action createAction(Controller controller) {
		ActionImpl action = new ActionImpl();
		action.setController(controller);
		return action;
	}

}

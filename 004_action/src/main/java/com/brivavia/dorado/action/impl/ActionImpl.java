/*
 * A per-request action that binds a mapping config and a request, and links back to whichever
 * action was current in that request before it. init records the config's name, saves the previous
 * current action from a request attribute and then puts itself in that slot. Nested actions in one
 * request therefore form a back-linked chain reachable through getPrevAction. Forward, exception
 * and temporary-forward lookups all delegate to the config, so init must run first.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionConfig;
import com.brivavia.dorado.action.mapping.ActionException;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.MessageHelper;

import javax.servlet.ServletRequest;

public class ActionImpl implements Action {
	private ActionConfig config;

	private ServletRequest request;

	private String name;

	private Controller controller;

	private Action prevAction;

	/**
	 * 在当前的Request上下文与Action建立关联。
	 * 
	 * @param config
	 *            Action的配置信息
	 * @param request
	 *            ServletRequest对象
	 */
	public void init(ActionConfig config, ServletRequest request) {
		this.config = config;
		this.request = request;
		name = config.getName();
		// This read comes before the set below. Reversing the two lines would make prevAction
		// point to this action itself.
		prevAction = (Action) request
				.getAttribute("com.brivavia.dorado.action.currentAction");
		request.setAttribute("com.brivavia.dorado.action.currentAction", this);
	}

	public String getName() {
		return name;
	}

	public ActionConfig getConfig() {
		return config;
	}

	void setController(Controller controller) {
		this.controller = controller;
	}

	public Controller getController() {
		return controller;
	}

	public Action getPrevAction() {
		return prevAction;
	}

	public ActionForward findForward(String name) {
		return config.findForward(name);
	}

	public ActionForward findDefaultForward() {
		return config.findDefaultForward();
	}

	public ActionException findException(Throwable t) {
		return config.findException(t);
	}

	/**
	 * The temporary forward comes from the unit of the config's controller, not from the
	 * controller field set by the factory.
	 */
	public ActionForward newForward(String path) {
		return config.getController().getUnit()
				.createTempForward(path);
	}

	public ActionForward newForward(String path, boolean redirect) {
		ActionForward forward = config.getController().getUnit()
				.createTempForward(path);
		forward.setRedirect(redirect);
		return forward;
	}

	public void addMessage(String msg) {
		MessageHelper.addMessage(request, msg);
	}
}

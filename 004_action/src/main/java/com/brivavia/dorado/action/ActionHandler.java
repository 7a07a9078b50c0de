/*
 * Entry point of request dispatch. It splits the servlet path into controller and action names,
 * gets the controller, lets it run the action, and routes any failure to the global exception
 * handler. The factory and both handlers are created lazily from class names held in Setting and
 * kept in static fields shared by all requests.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.exception.ExceptionUtils;

public final class ActionHandler {
	private static ActionFactory actionFactory;
	private static ForwardHandler forwardHandler;
	private static ExceptionHandler exceptionHandler;
	
	private static final String JSP="jsp";
	
	private ActionHandler() {
	}
	
	public static ActionFactory getActionFactory() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		if (actionFactory == null) {
			Class cl = Class.forName(Setting.getString("action.actionFactory"));
			actionFactory = (ActionFactory)cl.newInstance();
		}
		return actionFactory;
	}
		
	public static ForwardHandler getForwardHandler() throws Throwable {
		if (forwardHandler == null) {
			Class cl = Class.forName(Setting.getString("action.forwardHandler"));
			forwardHandler = (ForwardHandler)cl.newInstance();
		}
		return forwardHandler;
	}
	
	/**
	 * Reflection failures are logged and turn into a null result, which callers treat as having no
	 * handler, so they rethrow the original error.
	 */
	public static ExceptionHandler getExceptionHandler() {
		try {
			if (exceptionHandler == null) {
				Class cl = Class.forName(Setting.getString("action.exceptionHandler"));
				exceptionHandler = (ExceptionHandler)cl.newInstance();
			}
			return exceptionHandler;
		}
		catch(IllegalAccessException ex) {
			Log.error(ex);
		}
		catch(InstantiationException ex) {
			Throwable cause = ExceptionUtils.getCause(ex);
			if (cause != null) Log.error(cause);
			else Log.error(ex);
		}
		catch(ClassNotFoundException ex) {
			// From Java 1.4 on, the underlying cause is logged in place of the wrapper when one is
			// present.
			if (System.getProperty("java.version").compareTo("1.4") >= 0)
				Log.error(ex.getCause() != null ? ex.getCause() : ex);
			else Log.error(ex);
		}
		return null;
	}
	
	public static void invokeAction(HttpServletRequest request, HttpServletResponse response) throws Throwable {
		String controllerName = "", actionName = "";
		String extName = null;
		String s = request.getServletPath();
		// Example: "/order.save.do" gives extension "do", controller "/order" and action "save";
		// "/order.do" gives controller "/order" and an empty action; a path with no dot leaves
		// both names empty.
		int lastDot = s.lastIndexOf(".");
		if (lastDot >= 0) {
			extName = s.substring(lastDot+1);
			s = s.substring(0, lastDot);
			lastDot = s.lastIndexOf(".");
			if (lastDot >= 0){
				controllerName = s.substring(0, lastDot);
				actionName = s.substring(lastDot+1);
			}
			else controllerName = s;
		}
		
		// Paths ending in .jsp are left alone and not dispatched.
		if(extName !=null && JSP.equals(extName)){
			return;
		}
		invokeAction(request, response, controllerName, actionName);
	}
	
	private static void invokeAction(HttpServletRequest request, HttpServletResponse response, String controllerName, String actionName) throws Throwable {
		Controller controller = null;
		try {
			controller = ControllerManager.getController(request, controllerName);
			controller.invokeAction(actionName, request, response);
		}
		catch (Throwable ex) {
			ExceptionHandler handler = getExceptionHandler();
			if (handler == null || !handler.processGlobalException(ex, request, response))
				throw ex;
		}
	}	
}

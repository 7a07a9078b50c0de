/*
 * Base class for controllers that run one named action per request by calling a public doXxx
 * method found by reflection. When no such method exists, it falls back to the default forward or
 * to the "do" request parameter. The resulting forward goes to the configured ForwardHandler, and
 * each failure is offered to the ExceptionHandler before being rethrown. Access checks run first
 * when the configuration is marked safe.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.action.mapping.ActionConfig;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.action.mapping.ControllerConfig;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.common.monitor.ProcessInfo;
import com.brivavia.dorado.security.AccessChecker;
import com.brivavia.dorado.security.AccessCheckerManager;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.utils.StringHelper;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Controller implements Serializable {
	public static final String CACHE_ATTRIBUTE_PREFIX="com.brivavia.dorado.action.Controller.";
	/**
	 * Parameter types each reflective action method must declare, in this order.
	 */
	private static final Class[] paramType={Action.class, HttpServletRequest.class, HttpServletResponse.class};

	private String name;
	private ControllerConfig config;


	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name=name;
	}

	public ControllerConfig getConfig(){
		return config;
	}

	public void setConfig(ControllerConfig config){
		this.config=config;
	}


	/**
	 * Looks up the action configuration under a lock on the shared controller config. It registers
	 * a new one on first use so later requests reuse it; a new Action is still created on every
	 * call.
	 */
	private Action getAction(String actionName, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		ActionConfig actionConfig=null;
		synchronized(config){
			actionConfig=config.getAction(actionName);
			if(actionConfig==null){
				actionConfig=new ActionConfig(actionName);
				config.addAction(actionConfig);
			}
		}

		Action action=ActionHandler.getActionFactory().createAction(this);
		action.init(actionConfig, request);
		return action;
	}

	public void invokeAction(String actionName, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		internalDispatch(actionName, request, response);
	}

	public ActionForward doAction(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		throw new UnsupportedOperationException("Method doAction() not yet implemented.");
	}

	private void internalDispatch(String actionName, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		Action action=getAction(actionName, request, response);
		// Exceptions from the fallback dispatch inside the inner catch blocks also reach the outer
		// handlers, and by then action refers to the fallback action.
		try{
			try{
				internalDispatch(action, request, response);
			}
			catch(NoSuchMethodException ex){
				String nextActionName=request.getParameter("do");
				if(StringHelper.isNotEmpty(nextActionName)){
					action=getAction(nextActionName, request, response);
					internalDispatch(action, request, response);
				}
			}
			catch(UnsupportedOperationException ex){
				if (StringHelper.isEmpty(actionName)) {
					String nextActionName=request.getParameter("do");
					if(StringHelper.isNotEmpty(nextActionName)){
						action=getAction(nextActionName, request, response);
						internalDispatch(action, request, response);
					}
				}
			}
		}
		catch(InvocationTargetException ex){
			Throwable te=ex.getTargetException();
			if(te!=null) processException(te, action, request, response);
			else processException(ex, action, request, response);
		}
		catch (Throwable ex) {
			processException(ex, action, request, response);
		}
	}

	private void internalDispatch(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		ActionForward forward=doDispatch(action, request, response);
		processForward(request, response, forward);
	}

	private String toMethodName(String actionName){
		// Example: "save" becomes "doSave" and "x" becomes "doX"; a null or empty name gives "".
		if(!StringHelper.isNotEmpty(actionName)) return "";
		String methodName="do" + actionName.substring(0, 1).toUpperCase();
		if(actionName.length() > 1) methodName+=actionName.substring(1);
		return methodName;
	}

	protected ActionForward doDispatch(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		// Runs before timing starts, so a denied access throws and is never logged.
		if(config.isSafe()) checkAccess(action, request, response);

		long start=System.currentTimeMillis();

		ActionForward forward=null;
		// An empty action name goes to doAction, which subclasses override; the base version
		// throws UnsupportedOperationException.
		if(StringHelper.isNotEmpty(action.getName())){
			String methodName=toMethodName(action.getName());
			try{
				// getMethod finds only public methods, inherited ones included, with exactly the
				// paramType signature.
				Method method=getClass().getMethod(methodName, paramType);
				Object[] paramValue={action, request, response};
				forward=(ActionForward)method.invoke(this, paramValue);
			}
			catch(NoSuchMethodException ex){
				forward=action.findDefaultForward();
				// Rethrown so internalDispatch can try the "do" parameter instead.
				if(forward==null) throw ex;
			}
		}
		else forward=doAction(action, request, response);

		String servletPath=request.getServletPath();
		// Requests under /dorado/ are not timed. The measured time covers the action call only,
		// and a thrown exception skips logging.
		if(!servletPath.startsWith(PERFORMANCE_IGNORE_PREFIX)){
			long spentTime=System.currentTimeMillis() - start;
			ProcessInfo process=PerformanceLogger.log("action", servletPath, spentTime);
			// The logger may return null; otherwise the entry is described by path plus query
			// string, e.g. "/order.save.do?id=1".
			if(process != null){
				StringBuffer description=new StringBuffer(request.getServletPath());
				String queryString=request.getQueryString();
				if(StringHelper.isNotEmpty(queryString)) description.append("?" + queryString);
				process.setDescription(description.toString());
			}
		}

		return forward;
	}

	protected void processForward(HttpServletRequest request, HttpServletResponse response, ActionForward forward) throws Throwable {
		ActionHandler.getForwardHandler().processForward(forward, request, response);
	}

	private static final String PERFORMANCE_IGNORE_PREFIX="/dorado/";

	/**
	 * A null handler, or one that returns false, causes the exception to be rethrown to the
	 * caller.
	 */
	protected static void processException(Throwable t, Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		ExceptionHandler exceptionHandler=ActionHandler.getExceptionHandler();
		if(exceptionHandler == null || !exceptionHandler.processException(t, action, request, response)) throw t;
	}

	protected void checkAccess(Action action, HttpServletRequest request, HttpServletResponse response) throws AccessDeniedException {
		AccessChecker checker=AccessCheckerManager.getAccessChecker();
		DoradoContext context=DoradoContext.getContext();
		checker.checkAccess(context, action);
	}
}

/*
 * Adapts a servlet request to DoradoContext, mapping the four scopes to request attributes, view
 * properties, the session and the servlet context. The current request is held as a stack of weak
 * references. setRequest pushes a new request or cuts the stack back to a known one, and
 * getRequest returns the topmost request still reachable. Every parameter and attribute call goes
 * through getRequest, so setRequest must have been called first.
 */
package com.brivavia.dorado.common;

import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.view.ViewPropertiesHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

/**
 * 封装HttpServletRequest环境的DoradoContext对象。
 * <p>
 * 属性范围：1为request，2为view，5为session，9为application。
 * @see DoradoContext
 * @see HttpContextFactory
 */
public class HttpDoradoContext extends AbstractDoradoContext {
	/**
	 * Weak references let requests be garbage-collected while the context outlives them; the top
	 * entry is the active request.
	 */
	protected Stack reqeustStack = new Stack();

	HttpDoradoContext() {
	}

	/**
	 * 返回当前Dorado环境所关联的HttpServletRequest对象。
	 * <p>
	 * 本方法返回的HttpServletRequest，通常是最后一次调用setRequest方法时传入的对象。
	 * @see #setRequest(HttpServletRequest)
	 */
	public HttpServletRequest getRequest() {
		HttpServletRequest request = null;
		// Loops so that entries whose request was collected are popped until a live one is found.
		while (request == null) {
			reqeustStack.peek();
			Reference ref = (Reference) reqeustStack.peek();
			if (ref == null) break;
			request = (HttpServletRequest) ref.get();
			if (request == null) reqeustStack.pop();
		}
		return request;
	}
	
	/**
	 * 设置当前Dorado环境所关联的HttpServletRequest对象。
	 * <p>
	 * 本方法可以被反复调用。在调用时本方法会先寻找reqeustStack栈中是否存在与该HttpServletRequest
	 * 相同的对象。如果存在，则移除其上方的所有元素；如果不存在，则将给定的HttpServletRequest
	 * 压入reqeustStack栈的栈顶。
	 */
	public void setRequest(HttpServletRequest request) {
		boolean unique = false;
		int size = 0;

		size = reqeustStack.size();
		// For example, with stack A, B, C, request B removes C and leaves B on top, while request
		// D is pushed to give A, B, C, D.
		for (int i = 0; i < size; i++) {
			Reference ref = (Reference) reqeustStack.get(i);
			// Matches by identity, not equals.
			if (ref != null && ref.get() == request) {
				unique = true;
				for (int j = size - 1; j > i; j--) {
					reqeustStack.remove(j);
				}
				break;
			}
		}

		if (!unique) {
			reqeustStack.push(new WeakReference(request));
		}
	}

	public String getParameter(String name) {
		return getRequest().getParameter(name);
	}

	public String[] getParameters(String name) {
		RequestHelper requestHelper = new RequestHelper(getRequest());
		return requestHelper.getStringValues(name);
	}

	public Object getAttribute(int scope, String name) {
		HttpServletRequest request = getRequest();
		switch (scope) {
		case DoradoContext.REQUEST:
			return request.getAttribute(name);
		case DoradoContext.VIEW:
			// Passing false reads without asking for view properties to be made, and absent
			// properties give null.
			MetaData viewProperties = ViewPropertiesHelper.getViewProperties(this, false);
			return (viewProperties != null) ? viewProperties.getValue(name) : null;
		case DoradoContext.SESSION:
			// getSession() with no argument creates a session when none exists, so even a read in
			// session or application scope can start one.
			return request.getSession().getAttribute(name);
		case DoradoContext.APPLICATION:
			return request.getSession().getServletContext().getAttribute(name);
		// Unknown scope numbers give null here; remove and set ignore them.
		default:
			return null;
		}
	}

	public void removeAttribute(int scope, String name) {
		HttpServletRequest request = getRequest();
		switch (scope) {
		case DoradoContext.REQUEST:
			request.removeAttribute(name);
			break;
		case DoradoContext.VIEW:
			MetaData viewProperties = ViewPropertiesHelper.getViewProperties(this, false);
			if (viewProperties != null) {
				viewProperties.remove(name);
			}
			break;
		case DoradoContext.SESSION:
			request.getSession().removeAttribute(name);
			break;
		case DoradoContext.APPLICATION:
			request.getSession().getServletContext().removeAttribute(name);
			break;
		}
	}

	public void setAttribute(int scope, String name, Object value) {
		HttpServletRequest request = getRequest();
		switch (scope) {
		case DoradoContext.REQUEST:
			request.setAttribute(name, value);
			break;
		case DoradoContext.VIEW:
			// Unlike the read and remove paths this passes true, and the result is used without a
			// null check.
			MetaData viewProperties = ViewPropertiesHelper.getViewProperties(this, true);
			viewProperties.setValue(name, value);
			break;
		case DoradoContext.SESSION:
			request.getSession().setAttribute(name, value);
			break;
		case DoradoContext.APPLICATION:
			request.getSession().getServletContext().setAttribute(name, value);
			break;
		}
	}
}

/*
 * Hands out the HttpDoradoContext bound to a servlet request, storing it as a request attribute so
 * later calls on the same request share one context. A context is made when none is bound, unless
 * autoCreate is false. A null request gets a fresh context that is not stored anywhere.
 */
package com.brivavia.dorado.common;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * 获得DoradoContext对象的工厂。
 */
public final class HttpContextFactory {

	/**
	 * 用于将DadoroContext绑定于HttpServletRequest时的属性命名键值。
	 */
	public static final String ATTRIBUTE_KEY = "com.dorado.common.DoradoContext";

	private HttpContextFactory() {
	}

	/**
	 * 获得基于指定的ServletRequest对象的DoradoContext。
	 * <p>
	 * 本方法会将获得的DoradoContext对象绑定到该ServletRequest上。
	 * @param request ServletRequest对象
	 * @return DoradoContext对象
	 */
	public static final DoradoContext getContext(ServletRequest request) {
		return getContext(request, true);
	}
	
	/**
	 * 获得基于指定的ServletRequest对象的DoradoContext。
	 * <p>
	 * 本方法会将获得的DoradoContext对象绑定到该ServletRequest上。
	 * @param request ServletRequest对象
	 * @param autoCreate 当ServletRequest中没有关联的DoradoContext对象时是否自动新建
	 * @return DoradoContext对象
	 */
	public static final DoradoContext getContext(ServletRequest request, boolean autoCreate) {
		HttpDoradoContext context = null;
		if (request != null) {
			// The casts here and below need the request to be an HttpServletRequest.
			context = (HttpDoradoContext) request.getAttribute(ATTRIBUTE_KEY);
			if (context == null) {
				if (!autoCreate) return null;
				context = new HttpDoradoContext();
				request.setAttribute(ATTRIBUTE_KEY, context);
			}
			// This runs on every lookup, so the context's request stack is brought back to this
			// request even when the context already existed.
			context.setRequest((HttpServletRequest) request);
		} else {
			context = new HttpDoradoContext();
		}
		return context;
	}
}

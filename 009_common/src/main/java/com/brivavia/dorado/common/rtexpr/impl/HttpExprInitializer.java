/*
 * Adds the servlet request, session and application to an expression context. Each goes in twice:
 * as the raw object under a lowercase key, and as a map view under a capitalized key whose get
 * reads that object's attributes. The DoradoContext must be an HttpDoradoContext, or the cast
 * throws ClassCastException.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpDoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprInitializer;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 针对Http请求的环境参数初始化器
 * 
 */
public class HttpExprInitializer implements ExprInitializer {
	/**
	 * {@inheritDoc}
	 * <p>
	 * 处理包装后的HttpDoradoContext，放入表达式环境中的数据有：
	 * <ul>
	 * <li><b>request</b> - HttpServletRequest对象</li>
	 * <li><b>Request</b> - 封装Request中的属性的Map</li>
	 * <li><b>session</b> - HttpSession对象</li>
	 * <li><b>Session</b> - 封装Session中的属性的Map</li>
	 * <li><b>application</b> - ServletContext对象</li>
	 * <li><b>Application</b> - 封装ServletContext中的属性的Map</li>
	 * </ul>
	 */
	public void perform(Map expressionContext, DoradoContext dc) {
		HttpServletRequest request = ((HttpDoradoContext)dc).getRequest();
		expressionContext.put("request", request);
		expressionContext.put("Request", new RequestContextMap(request));
		// getSession() creates a session when none exists, so this initializer always leaves the
		// request with a session.
		HttpSession session = request.getSession();
		expressionContext.put("session", session);
		expressionContext.put("Session", new SessionContextMap(session));
		// The application is reached through the session, which is why the session is fetched
		// first.
		ServletContext application = session.getServletContext();
		expressionContext.put("application",application);
		expressionContext.put("Application", new ServletContextMap(application));
	}
}

/*
 * Static helpers that reach the current DoradoContext, the servlet request behind it and the
 * Spring web application's ServletContext. Request lookups go through getHttpDoradoContext, which
 * throws IllegalStateException outside a web context. getServletContext instead checks the
 * ApplicationContext taken from SpringContextHolder.
 */
package com.brivavia.dorado.stk.common.doradocontext;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpDoradoContext;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.ClassUtils;
import com.brivavia.dorado.stk.spring.SpringContextHolder;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.m6.exception.AppException;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

public final class DoradoContextUtils {

	private DoradoContextUtils() {
	}

	public static final DoradoContext getContext() {
		return DoradoContext.getContext();
	}

	public static final HttpDoradoContext getHttpDoradoContext() {
		DoradoContext doradoContext = getContext();
		HttpDoradoContext httpDoradoContext = null;
		// Only an HttpDoradoContext carries a request, so any other context type is rejected here
		// instead of failing later with a ClassCastException.
		if (!ClassUtils.isAssignable(doradoContext.getClass(), HttpDoradoContext.class)) {
			throw new IllegalStateException("Not in a web environment.");
		} else {
			httpDoradoContext = (HttpDoradoContext) doradoContext;
		}
		return httpDoradoContext;
	}

	public static final HttpServletRequest getHttpServletRequest() {
		HttpDoradoContext httpDoradoContext = getHttpDoradoContext();
		Assert.notNull(httpDoradoContext);
		return httpDoradoContext.getRequest();
	}

	public static final String getRequestParameter(String paramName) {
		// The name check runs before any context lookup.
		Assert.hasText(paramName);
		HttpServletRequest httpServletRequest = getHttpServletRequest();
		Assert.notNull(httpServletRequest);
		return httpServletRequest.getParameter(paramName);
	}

	public static final Map<String, String[]> getRequestParametersMap() {
		HttpServletRequest httpServletRequest = getHttpServletRequest();
		Assert.notNull(httpServletRequest);
		// Returns the request's own parameter map, with each name mapped to all of its values.
		return httpServletRequest.getParameterMap();
	}

	public static final ServletContext getServletContext() {
		ApplicationContext applicationContext = SpringContextHolder.getApplicationContext();
		// Unlike the request helpers, this one depends on Spring's context being a
		// WebApplicationContext and throws AppException otherwise.
		if (!ClassUtils.isAssignable(applicationContext.getClass(), WebApplicationContext.class)) {
			throw new AppException("非Web环境，无法获取ServletContext");
		}
		WebApplicationContext webApplicationContext = (WebApplicationContext) applicationContext;
		return webApplicationContext.getServletContext();
	}
}

/*
 * Exposes JDBC model queries to expression evaluation: Spring injects the application context, and
 * each initializeContext call stores a new JdbcExpressionHandler bound to it under the variable
 * jdbc.
 */
package com.brivavia.dorado.jdbc.internal.el;

import com.brivavia.dorado.core.el.ContextVarsInitializer;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class JdbcContextVarsInitializer implements ContextVarsInitializer,
		ApplicationContextAware {
	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * The context must be injected before this runs, and any existing jdbc entry in vars is
	 * replaced.
	 */
	public void initializeContext(Map<String, Object> vars) throws Exception {
		JdbcExpressionHandler handler = new JdbcExpressionHandler(
				applicationContext);
		vars.put("jdbc", handler);
	}
}

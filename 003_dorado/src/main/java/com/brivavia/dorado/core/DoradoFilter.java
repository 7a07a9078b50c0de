/*
 * Servlet filter that hands every filter call to a FilterHandle instance loaded by class name
 * through CacheUtils. The instance is created once in init and reused. Before that, init publishes
 * the product name and version as system properties. doFilter and destroy rely on init having run,
 * because concreteFilter is null until then.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.common.cache.CacheUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class DoradoFilter extends HttpServlet implements Filter {

	/**
	 * The delegate; set on the first init call and kept on later calls.
	 */
	private Filter concreteFilter;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		initSystemProperties();
		try {
			if (concreteFilter == null) {
				Class filterHandleClass = CacheUtils
						.getClass("com.brivavia.dorado.core.FilterHandle");
				// Needs a public no-argument constructor. Instantiation or access failures become
				// ServletException, and a class that is not a Filter fails the cast with
				// ClassCastException.
				Object handler = filterHandleClass.newInstance();
				concreteFilter = (Filter) handler;
			}
			concreteFilter.init(filterConfig);
		} catch (IllegalAccessException ex) {
			throw new ServletException(ex);
		} catch (InstantiationException ex) {
			throw new ServletException(ex);
		}
	}

	private void initSystemProperties() {
		System.setProperty("dorado.product_name", DoradoAbout.PRODUCT_NAME);
		System.setProperty("dorado.major_version", DoradoAbout.MAJOR_VERSION);
		System.setProperty("dorado.minor_version", DoradoAbout.MINOR_VERSION);
	}
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) 
					throws ServletException, IOException {
		concreteFilter.doFilter(request, response, filterChain);
	}

	public void destroy() {
		concreteFilter.destroy();
	}

}

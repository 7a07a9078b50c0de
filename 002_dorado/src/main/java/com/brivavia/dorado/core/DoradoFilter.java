/*
 * Servlet filter that publishes the product name and version numbers as JVM system properties. It
 * then hands every request to a Filter instance chosen by the "impl" init parameter, which is
 * FilterHandle when the parameter is absent. The delegate is created on the first init and reused
 * after that. doFilter and destroy assume init has succeeded, since the delegate is null until
 * then.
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

import org.apache.commons.lang.StringUtils;

/**
 * 用来处理Dorado Request的Filter。
 * <p>
 * 该Filter将请求委托给由初始化参数impl指定的Filter处理，默认为{@link FilterHandle}。
 */
public class DoradoFilter extends HttpServlet implements Filter {
	private Filter concreteFilter;

	public void init(FilterConfig filterConfig) throws ServletException {
		initSystemProperties();
		try {
			// A repeated init reuses the existing delegate but calls its init again with the new
			// config.
			if (concreteFilter == null) {
				String impl = filterConfig.getInitParameter("impl");
				// Without impl, FilterHandle is used. The class must implement Filter and have a
				// no-argument constructor. Instantiation failures are rethrown as ServletException,
				// so init fails.
				Class cl = CacheUtils.getClass(StringUtils.defaultString(impl, "com.brivavia.dorado.core.FilterHandle"));
				Object o = cl.newInstance();
				// A class that does not implement Filter fails here with a ClassCastException,
				// which is not turned into a ServletException.
				concreteFilter = (Filter) o;
			}
			concreteFilter.init(filterConfig);
		} catch (IllegalAccessException ex) {
			throw new ServletException(ex);
		} catch (InstantiationException ex) {
			throw new ServletException(ex);
		}
	}

	/**
	 * Runs on every init, so for example dorado.minor_version is always set to ".4".
	 */
	private void initSystemProperties() {
		System.setProperty("dorado.product_name", DoradoAbout.PRODUCT_NAME);
		System.setProperty("dorado.major_version", DoradoAbout.MAJOR_VERSION);
		System.setProperty("dorado.minor_version", DoradoAbout.MINOR_VERSION);
	}
	
	/**
	 * If init never ran or failed, concreteFilter is null and this throws a NullPointerException.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		concreteFilter.doFilter(request, response, filterChain);
	}
	
	public void destroy() {
		concreteFilter.destroy();
	}
}

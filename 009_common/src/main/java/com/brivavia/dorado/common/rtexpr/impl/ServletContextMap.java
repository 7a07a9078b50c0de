/*
 * Exposes ServletContext attributes as a read-through map; get casts the key to String and returns
 * null for unknown names.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import javax.servlet.ServletContext;

public class ServletContextMap extends AbstractContextMap {
	private ServletContext servletContext;

	public ServletContextMap(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	
	public Object get(Object key) {
		return servletContext.getAttribute((String) key);
	}

}

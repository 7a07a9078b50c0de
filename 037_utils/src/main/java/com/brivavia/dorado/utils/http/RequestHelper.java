package com.brivavia.dorado.utils.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the parameters of a request.
 */
public class RequestHelper {

	private HttpServletRequest request;

	public RequestHelper(HttpServletRequest request) {
		this.request = request;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	/**
	 * Returns null when the parameter is absent.
	 */
	public String getString(String name) {
		return request.getParameter(name);
	}

	/**
	 * Returns null when the parameter is absent.
	 */
	public String[] getStringValues(String name) {
		return request.getParameterValues(name);
	}

}

/*
 * Decides whether a failure is handled: true stops it, false makes the caller rethrow; the global
 * variant receives no action.
 */
package com.brivavia.dorado.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ExceptionHandler {
	boolean processGlobalException(Throwable t, HttpServletRequest request, HttpServletResponse response);
	boolean processException(Throwable t, Action action, HttpServletRequest request, HttpServletResponse response);
}

/*
 * Receives the ActionForward each dispatched action returns and carries it out for the request and
 * response.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.action.mapping.ActionForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ForwardHandler {
	void processForward(ActionForward forward, HttpServletRequest request, HttpServletResponse response) throws Throwable;
}

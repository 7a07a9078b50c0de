/*
 * Carries out an ActionForward. A null forward does nothing, a redirect sends the client to the
 * path under the context path, and otherwise the request is forwarded on the server.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.ForwardHandler;
import com.brivavia.dorado.action.mapping.ActionForward;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ForwardHandlerImpl implements ForwardHandler {

	public void processForward(ActionForward forward,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		if (forward != null) {
			String path = forward.getRealPath();
			if (forward.isRedirect()) {
				StringBuffer url = new StringBuffer();
				url.append(request.getContextPath());
				// Adds a slash when the path lacks one, so a context "/app" and a path "list.jsp"
				// give "/app/list.jsp".
				if (path.charAt(0) == '/') {
					url.append(path);
				} else {
					url.append("/" + path);
				}
				response.sendRedirect(url.toString());
			} else {
				RequestDispatcher dispatcher = request
						.getRequestDispatcher(path);
				dispatcher.forward(request, response);
			}
		}
	}

}

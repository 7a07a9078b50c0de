/*
 * Routes exceptions to configured error pages. processGlobalException looks up an entry in the
 * global mapping, and processException looks one up in the current action's config. Both log every
 * throwable except UserNotLoggedInException, and both return true only when an entry matched. The
 * shared private method stores the throwable in the request as "javax.servlet.jsp.jspException"
 * and forwards to the entry's path, where ExceptionController reads it.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.ExceptionHandler;
import com.brivavia.dorado.action.mapping.ActionException;
import com.brivavia.dorado.action.mapping.Mapping;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.security.UserNotLoggedInException;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExceptionHandlerImpl implements ExceptionHandler {

	public boolean processGlobalException(Throwable t,
			HttpServletRequest request, HttpServletResponse response) {
		// the user-not-logged-in exception is not logged
		if (!(t instanceof UserNotLoggedInException)) {
			Log.error(t);
		}
		ActionException exception = Mapping.getInstance().findException(t);
		if (exception != null) {
			processException(t, request, response, exception);
			return true;
		} else {
			return false;
		}
	}

	public boolean processException(Throwable t, Action action,
			HttpServletRequest request, HttpServletResponse response) {
		// the user-not-logged-in exception is not logged
		if (!(t instanceof UserNotLoggedInException)) {
			Log.error(t);
		}
		ActionException exception = action.findException(t);
		if (exception != null) {
			processException(t, request, response, exception);
			return true;
		} else {
			return false;
		}
	}

	private static void processException(Throwable t,
			HttpServletRequest request, HttpServletResponse response,
			ActionException exception) {
		// A committed response cannot be forwarded, so this step is skipped, yet the caller still
		// gets true. IO and servlet errors during forwarding are logged, not rethrown.
		if (!response.isCommitted()) {
			try {
				request.setAttribute("javax.servlet.jsp.jspException", t);
				RequestDispatcher dispatcher = request.getRequestDispatcher(exception.getRealPath());
				dispatcher.forward(request, response);
			} catch (IOException ex) {
				Log.error(ex);
			} catch (ServletException ex) {
				Log.error(ex);
			}
		}
	}

}

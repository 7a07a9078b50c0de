package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.collection.ObjectCollection;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

final class ActionExceptionUtil {
	private ActionExceptionUtil() {
	}

	public static ActionException getException(ObjectCollection exceptions,
			Throwable t) {

		// JspException is unwrapped first, then ServletException, one level each. If a root cause
		// is null, the exception is kept as it is.
		if (t instanceof JspException && ((JspException) t).getRootCause() != null) {
			t = ((JspException) t).getRootCause();
		}
		if (t instanceof ServletException && ((ServletException) t).getRootCause() != null) {
			t = ((ServletException) t).getRootCause();
		}

		int excount = exceptions.size();
		for (int i = 0; i < excount; i++) {
			ActionException exception = (ActionException) exceptions.get(i);
			Class typeClass = exception.getTypeClass();
			if (typeClass != null && typeClass.isInstance(t)) {
				return exception;
			}
		}
		return null;
	}
}

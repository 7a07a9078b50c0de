/*
 * Picks the first configured ActionException whose type class matches a thrown exception, after
 * unwrapping one level each of JSP and servlet wrapper exceptions.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.collection.ObjectCollection;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

final class ActionExceptionResolver {

	private ActionExceptionResolver() {
	}

	public static final ActionException findActionException(
			ObjectCollection actionExceptions, Throwable t) {
		// JSP unwrapping runs before servlet unwrapping, so a JspException whose root cause is a
		// ServletException is unwrapped twice.
		if (t instanceof JspException && ((JspException) t).getRootCause() != null) {
			t = ((JspException) t).getRootCause();
		}
		if (t instanceof ServletException && ((ServletException) t).getRootCause() != null) {
			t = ((ServletException) t).getRootCause();
		}

		int size = actionExceptions.size();
		// Collection order decides: a supertype listed earlier wins over a later subtype, and
		// entries without a type class are skipped.
		for (int i = 0; i < size; i++) {
			ActionException actionException = (ActionException) actionExceptions
					.get(i);
			Class exceptionClass = actionException.getTypeClass();
			if (exceptionClass != null && exceptionClass.isInstance(t)) {
				return actionException;
			}
		}
		return null;
	}
}

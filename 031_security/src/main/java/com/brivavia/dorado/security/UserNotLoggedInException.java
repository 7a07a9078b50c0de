/*
 * Access denial for a missing login, with a default message that also covers an expired session.
 */
package com.brivavia.dorado.security;

public class UserNotLoggedInException extends AccessDeniedException {
	public UserNotLoggedInException() {
		super("User not logged in or Session expired!");
	}

	public UserNotLoggedInException(String message) {
		super(message);
	}

	public UserNotLoggedInException(Throwable t) {
		super(t);
	}
}

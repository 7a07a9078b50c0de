/*
 * Stand-in for outside code: the library that provides org.m6.exception.AppException is not
 * served by any registry. This replacement holds only what the project's callers use.
 */
package org.m6.exception;

public class AppException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}

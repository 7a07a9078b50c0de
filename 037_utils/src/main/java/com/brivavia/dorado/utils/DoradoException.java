/*
 * Checked exception, built from nothing, a message or a cause.
 */
package com.brivavia.dorado.utils;

public class DoradoException extends Exception {

	public DoradoException() {
	}

	public DoradoException(String message) {
		super(message);
	}

	public DoradoException(Throwable t) {
		super(t);
	}

}

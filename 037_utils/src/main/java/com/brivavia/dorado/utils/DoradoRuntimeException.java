/*
 * Unchecked exception, built from nothing, a message or a cause.
 */
package com.brivavia.dorado.utils;

public class DoradoRuntimeException extends RuntimeException {

	public DoradoRuntimeException() {
	}

	public DoradoRuntimeException(String message) {
		super(message);
	}

	public DoradoRuntimeException(Throwable t) {
		super(t);
	}

}

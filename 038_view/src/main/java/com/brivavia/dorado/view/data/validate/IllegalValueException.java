/*
 * Thrown when a validator rejects a value. ViewRecord.validate replaces ${field} in its message
 * with the failing field's label.
 */
package com.brivavia.dorado.view.data.validate;

import com.brivavia.dorado.utils.DoradoRuntimeException;

/**
 * 当Validator校验出现异常时抛出的异常.
 * @see Validator
 */
public class IllegalValueException extends DoradoRuntimeException {
	public IllegalValueException() {
		super();
	}

	public IllegalValueException(String message) {
		super(message);
	}

	public IllegalValueException(Throwable t) {
		super(t);
	}
}

/*
 * Unchecked exception for a rejected property value; the two-argument form quotes both value and
 * property name in its message.
 */
package com.brivavia.dorado.utils;

public class InvalidPropertyValueException extends DoradoRuntimeException {

	public InvalidPropertyValueException() {
	}

	public InvalidPropertyValueException(String message) {
		super(message);
	}

	public InvalidPropertyValueException(String propertyName, String value) {
		super("The value \"" + value + "\" of \"" + propertyName
				+ "\" is illegal!");
	}

}

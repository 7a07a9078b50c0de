/*
 * Rejects a value that is null or whose text is empty or only whitespace.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.view.data.validate.IllegalValueException;

import org.apache.commons.lang.StringUtils;

public class RequiredValidator extends AbstractValidator {
	public void validate(Object value) throws IllegalValueException {
		if (value == null) {
			throwException();
		}
		String s = value.toString();
		// Uses the value's toString, so "  " is rejected, while a non-blank object such as 0
		// passes.
		if (StringUtils.trim(s).length() == 0) {
			throwException();
		}
	}
}

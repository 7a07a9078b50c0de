/*
 * Rejects a value whose text form has no match for the regular expression.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.view.data.validate.IllegalValueException;

import java.util.regex.Pattern;

public class PatternValidator extends AbstractValidator {
	private Pattern pattern;

	public void validate(Object value) throws IllegalValueException {
		if ((value != null && pattern != null)
				&& !pattern.matcher(String.valueOf(value)).find()) {
			throwException();
		}
	}

	public String getPattern() {
		if (pattern != null) {
			return pattern.pattern();
		} else {
			return null;
		}
	}

	public void setPattern(String pattern) {
		this.pattern = Pattern.compile(pattern);
	}
}

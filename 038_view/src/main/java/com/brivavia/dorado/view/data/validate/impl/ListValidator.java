/*
 * Accepts a value only if it equals one item of a comma-separated list of allowed strings.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.view.data.validate.IllegalValueException;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class ListValidator extends AbstractValidator {
	private String values;
	/**
	 * A cache of values split on commas; StringUtils.split drops empty items, so "a,,b" gives a
	 * and b, but spaces stay, so "a, b" gives a and " b".
	 */
	private String[] valueArray;

	public void validate(Object value) throws IllegalValueException {
		// With no list set, every value passes. The comparison uses equals against strings, so an
		// Integer 1 never matches "1".
		if (valueArray != null && valueArray.length > 0) {
			for (int i = 0; i < valueArray.length; i++) {
				if (ObjectUtils.equals(valueArray[i], value))
					return;
			}
			throwException();
		}
	}

	public void setValues(String values) {
		this.values = values;
		if (StringUtils.isNotEmpty(values)) {
			valueArray = StringUtils.split(values, ',');
		} else {
			valueArray = null;
		}
	}

	public String getValues() {
		return values;
	}
}

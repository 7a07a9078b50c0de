/*
 * Checks the length of an object's text form against optional minimum and maximum bounds, counting
 * each char above 0xff as two, and calls the inherited throwException when a bound is broken.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.data.validate.IllegalValueException;

/**
 * 文本长度验证器。
 * 
 */
public class LengthValidator extends AbstractValidator {
	private int minLength;
	private int maxLength;

	public void validate(Object data) throws IllegalValueException {
		int length = 0;
		// Null data keeps length 0, so it fails any positive minLength.
		if (data != null) {
			String str = StringHelper.validate(data.toString());
			char[] chars = str.toCharArray();
			length = chars.length;
			// 超出0xff的字符按两个长度计算
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] > 0xff) {
					length++;
				}
			}
		}

		// A bound of zero or less is switched off; e.g. "ab中" weighs 2+2=4, so minLength 5 fails
		// and maxLength 4 passes.
		if (this.minLength > 0 && length < this.minLength)
			this.throwException();
		if (this.maxLength > 0 && length > this.maxLength)
			this.throwException();
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

}

/*
 * Rejects a number that falls outside a lower and upper bound. Each bound is inclusive or
 * exclusive according to its match rule.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.utils.variant.VariantHelper;

public class RangeValidator extends AbstractValidator {
	public static final String IGNORE = "ignore";
	public static final String ALLOW_EQUALS = "allow_equals";
	public static final String NOT_ALLOW_EQUALS = "not_allow_equals";
	/**
	 * Both bounds start at 0.0 with inclusive rules, so unless they are set, only 0 passes.
	 */
	private double min;
	private String minMatchRule = "allow_equals";
	private double max;
	private String maxMatchRule = "allow_equals";

	public void validate(Object value) {
		// The value is turned into a double first, and both bounds are tested against that double.
		double n = VariantHelper.parseDouble(value);
		boolean errorOccured = false;
		// Any rule other than the two equality rules, such as IGNORE, skips that bound entirely.
		if ("allow_equals".equals(minMatchRule)) {
			if (n < min) {
				errorOccured = true;
			}
		} else if ("not_allow_equals".equals(minMatchRule)) {
			// For example, min 0 with not_allow_equals rejects 0 but accepts 0.5.
			if (n <= min) {
				errorOccured = true;
			}
		}
		if ("allow_equals".equals(maxMatchRule)) {
			if (n > max) {
				errorOccured = true;
			}
		} else if ("not_allow_equals".equals(maxMatchRule)) {
			if (n >= max) {
				errorOccured = true;
			}
		}

		if (errorOccured) {
			throwException();
		}
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public String getMinMatchRule() {
		return minMatchRule;
	}

	public void setMinMatchRule(String minMatchRule) {
		this.minMatchRule = minMatchRule;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public String getMaxMatchRule() {
		return maxMatchRule;
	}

	public void setMaxMatchRule(String maxMatchRule) {
		this.maxMatchRule = maxMatchRule;
	}
}

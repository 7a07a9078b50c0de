/*
 * Throws IllegalArgumentException for a bad argument, and IllegalStateException only from state.
 * Every check returns quietly when it holds.
 */
package com.brivavia.dorado.stk.common.lang.utils;

/**
 * 参数与状态断言。参数不符时抛出IllegalArgumentException，状态不符时抛出IllegalStateException。
 */
public final class Assert {
	private Assert() {
	}

	public static final void notNull(Object object) {
		notNull(object, "Argument cann't be null.");
	}

	public static final void notNull(Object object, String message) {
		if (null == object) {
			throw new IllegalArgumentException(message);
		}
	}

	public static final void hasText(String text) {
		hasText(text, "Argument must have text.");
	}

	public static final void hasText(String text, String message) {
		// Blank means null, empty or only whitespace, as in the commons-lang isBlank that
		// StringUtils inherits; notEmpty below rejects only null and empty.
		if (StringUtils.isBlank(text)) {
			throw new IllegalArgumentException(message);
		}
	}

	public static final void notEmpty(String text) {
		if (StringUtils.isEmpty(text)) {
			throw new IllegalArgumentException("Argument cann't be empty.");
		}
	}

	public static final void state(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}

	public static final void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static final void isNotTrue(boolean expression, String message) {
		// Delegates with the expression negated, so a true value raises IllegalArgumentException
		// with the given message.
		isTrue(!expression, message);
	}
}

/*
 * Parses property paths of names joined by '.', where each name may be followed by a '[n]' index
 * or a '(key)' key. Each query reads only the first segment and stops at that segment's first
 * delimiter. next cuts that segment off and remove returns the rest. hasNested is built on remove,
 * so all three must agree on where a segment ends.
 */
package com.brivavia.dorado.stk.common.bean.expression.resolver.impl;

import com.brivavia.dorado.stk.common.bean.expression.resolver.IResolver;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.StringUtils;

public class DefaultResolver implements IResolver {

	private static final char NESTED = '.';

	private static final char MAPPED_START = '(';

	private static final char MAPPED_END = ')';

	private static final char INDEXED_START = '[';

	private static final char INDEXED_END = ']';

	@Override
	public int getIndex(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return -1;
		}

		int expressionLength = expression.length();
		// Only an index on the first segment counts: "a[3].b" gives 3, but "a.b[3]" and "a(k)[3]"
		// give -1.
		for (int i = 0; i < expressionLength; i++) {
			char ch = expression.charAt(i);
			if (NESTED == ch || MAPPED_START == ch) {
				return -1;
			}
			if (INDEXED_START == ch) {
				// A missing ']' or a blank index fails an assertion, and non-numeric text throws,
				// while "[-2]" still returns -2.
				int end = expression.indexOf(INDEXED_END, i);
				Assert.state(end >= 0, "Missing End Delimiter");

				String indexString = expression.substring(i + 1, end);
				Assert.hasText(indexString, "index cann't be blank.");
				int index = 0;
				try {
					index = Integer.parseInt(indexString, 10);
					return index;
				} catch (Exception e) {
					throw new IllegalArgumentException("Invalide index [value=" + indexString + "]");
				}

			}
		}
		return -1;
	}

	@Override
	public String getKey(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return null;
		}
		
		int expressionLength = expression.length();

		// The same first-segment rule applies: "a(k).b" gives "k", and "a[1](k)" gives null. The
		// key runs to the first ')', so "(a(b))" yields "a(b".
		for (int i = 0; i < expressionLength; i++) {
			char ch = expression.charAt(i);
			if (NESTED == ch || INDEXED_START == ch) {
				return null;
			}
			if (MAPPED_START == ch) {
				int endIndex = expression.indexOf(MAPPED_END, i);
				Assert.state(endIndex >= 0, "Missing End Delimiter");
				return expression.substring(i + 1, endIndex);
			}
		}
		return null;
	}

	@Override
	public String getProperty(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return null;
		}

		int expressionLength = expression.length();

		for (int i = 0; i < expressionLength; i++) {
			char ch = expression.charAt(i);
			// For example, "user.name" gives "user", and "[3]" gives an empty name, which
			// PropertyUtils reads as the object itself.
			if (NESTED == ch || INDEXED_START == ch || MAPPED_START == ch) {
				return expression.substring(0, i);
			}
		}
		return expression;
	}

	@Override
	public boolean hasNested(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return false;
		}

		// True when next leaves a remainder: "a[1]" is one segment, while "a[1].b" has more.
		return null != remove(expression);

	}

	@Override
	public boolean isIndexed(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return false;
		}

		int expressionLength = expression.length();

		for (int i = 0; i < expressionLength; i++) {
			char ch = expression.charAt(i);
			if (INDEXED_START == ch) {
				return true;
			}
			if (NESTED == ch || MAPPED_START == ch) {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isMapped(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return false;
		}

		int expressionLength = expression.length();

		for (int i = 0; i < expressionLength; i++) {
			char ch = expression.charAt(i);
			if (MAPPED_START == ch) {
				return true;
			}
			if (NESTED == ch || INDEXED_START == ch) {
				return false;
			}
		}
		return false;
	}

	@Override
	public String next(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return null;
		}

		int expressionLength = expression.length();

		boolean isIndexed = false;
		boolean isMapped = false;

		for (int i = 0; i < expressionLength; i++) {
			char ch = expression.charAt(i);

			// Delimiters inside an open '[' or '(' are ignored until its closer, so "m(x.y).z"
			// yields "m(x.y)". An unclosed bracket makes the whole input one segment.
			if (isIndexed) {
				if (INDEXED_END == ch) {
					return expression.substring(0, i + 1);
				}
			} else if (isMapped) {
				if (MAPPED_END == ch) {
					return expression.substring(0, i + 1);
				}
			} else {
				if (NESTED == ch) {
					return expression.substring(0, i);
				}
				if (INDEXED_START == ch) {
					isIndexed = true;
				} else if (MAPPED_START == ch) {
					isMapped = true;
				}
			}
		}
		return expression;
	}

	@Override
	public String remove(String expression) {
		if (StringUtils.isEmpty(expression)) {
			return null;
		}

		String property = next(expression);
		// A segment equal to the whole input means nothing remains, and null signals that.
		if (StringUtils.equals(expression, property)) {
			return null;
		}
		int beginIndex = property.length();
		// The joining '.' is dropped, so "a[2].b" gives "b", but an adjacent bracket stays, so
		// "a[2][3]" gives "[3]".
		if (NESTED == expression.charAt(beginIndex)) {
			beginIndex++;
		}
		return expression.substring(beginIndex);
		
	}

}

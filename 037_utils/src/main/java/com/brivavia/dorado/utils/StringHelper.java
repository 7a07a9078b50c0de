package com.brivavia.dorado.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串处理的帮助类。
 */
public final class StringHelper {

	private StringHelper() {
	}

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Turns null into "".
	 */
	public static String validate(String s) {
		return (s == null) ? "" : s;
	}

	/**
	 * Turns null into "" and any other object into its text.
	 */
	public static String toValidString(Object o) {
		return (o == null) ? "" : String.valueOf(o);
	}

	/**
	 * True when the value holds none of the illegal characters.
	 */
	public static boolean isValueLegal(String value, String illegalChars) {
		if (value == null || illegalChars == null) {
			return true;
		}
		for (int i = 0; i < illegalChars.length(); i++) {
			if (value.indexOf(illegalChars.charAt(i)) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Decodes the bytes of the text in one charset as text in another charset. The text is returned
	 * unchanged when either charset is empty or both are the same.
	 */
	public static String translate(String s, String fromCharset,
			String toCharset) throws UnsupportedEncodingException {
		if (s == null || isEmpty(fromCharset) || isEmpty(toCharset)
				|| fromCharset.equalsIgnoreCase(toCharset)) {
			return s;
		}
		return new String(s.getBytes(fromCharset), toCharset);
	}

	public static String translateFromISO(String s, String toCharset)
			throws UnsupportedEncodingException {
		return translate(s, "ISO8859_1", toCharset);
	}

}

package com.brivavia.dorado.utils.codec;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Encodes text the way the browser's escape() and unescape() functions do.
 */
public final class EscapeUtils {

	private static final String UNESCAPED = "@*_+-./";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private EscapeUtils() {
	}

	/**
	 * Letters, digits and "@*_+-./" are kept; other characters below 256 become %XX and the rest
	 * %uXXXX. Null gives "".
	 */
	public static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9') || UNESCAPED.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%');
				sb.append(HEX[(c >> 4) & 0xF]);
				sb.append(HEX[c & 0xF]);
			} else {
				sb.append("%u");
				sb.append(HEX[(c >> 12) & 0xF]);
				sb.append(HEX[(c >> 8) & 0xF]);
				sb.append(HEX[(c >> 4) & 0xF]);
				sb.append(HEX[c & 0xF]);
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes %XX and %uXXXX; a '%' that starts no such sequence is kept as it is. Null gives null.
	 */
	public static String unescape(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '%') {
				if (i + 6 <= s.length() && s.charAt(i + 1) == 'u') {
					int code = parseHex(s, i + 2, 4);
					if (code >= 0) {
						sb.append((char) code);
						i += 6;
						continue;
					}
				}
				if (i + 3 <= s.length()) {
					int code = parseHex(s, i + 1, 2);
					if (code >= 0) {
						sb.append((char) code);
						i += 3;
						continue;
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Returns -1 when the characters are not all hexadecimal digits.
	 */
	private static int parseHex(String s, int start, int length) {
		int code = 0;
		for (int i = start; i < start + length; i++) {
			int digit = Character.digit(s.charAt(i), 16);
			if (digit < 0) {
				return -1;
			}
			code = code * 16 + digit;
		}
		return code;
	}

	/**
	 * Replaces the XML special characters with entities.
	 */
	public static String escapeXml(String s) {
		return StringEscapeUtils.escapeXml(s);
	}

}

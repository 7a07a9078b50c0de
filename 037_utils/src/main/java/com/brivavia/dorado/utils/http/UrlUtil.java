package com.brivavia.dorado.utils.http;

/**
 * URL text helpers.
 */
public final class UrlUtil {

	private UrlUtil() {
	}

	/**
	 * Removes all trailing '/' and '\' characters.
	 */
	public static String trimEndSeparator(String url) {
		if (url == null) {
			return null;
		}
		int end = url.length();
		while (end > 0 && (url.charAt(end - 1) == '/' || url.charAt(end - 1) == '\\')) {
			end--;
		}
		return url.substring(0, end);
	}

}

/*
 * Removes angle-bracket tags from text with one regular-expression replacement.
 */
package com.brivavia.dorado.stk.common.text;

import com.brivavia.dorado.stk.common.lang.utils.Assert;

public final class TextUtils {
	private static final String HTML_TAGS_PATTERN = "<[^<>]+>";

	/**
	 * 去掉输入文本中的HMTL标签。
	 * 
	 * @param stringValue
	 *            null 为非法的输入参数值。
	 * @return
	 */
	public static final String removeHTMLTags(String stringValue) {
		Assert.notNull(stringValue);
		// Each '<...>' run with no inner angle brackets is deleted, so 'a<b>c</b>' becomes 'ac',
		// while a lone '<' is kept.
		stringValue = stringValue.replaceAll(HTML_TAGS_PATTERN, "");
		return stringValue;
	}

}

package com.brivavia.dorado.utils.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EscapeUtilsTest {

	@Test
	public void escapesLikeTheBrowser() {
		String text = "a b,c@*_+-./\u00e9\u4e2d\n";
		String escaped = EscapeUtils.escape(text);
		assertEquals("a%20b%2Cc@*_+-./%E9%u4E2D%0A", escaped);
		assertEquals(text, EscapeUtils.unescape(escaped));
		assertEquals("\u4e2d", EscapeUtils.unescape("%u4e2d"));
		assertEquals("100% %zz %u12", EscapeUtils.unescape("100% %zz %u12"));
		assertEquals("", EscapeUtils.escape(null));
		assertNull(EscapeUtils.unescape(null));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", EscapeUtils.escapeXml("<a href=\"x\">&"));
	}
}

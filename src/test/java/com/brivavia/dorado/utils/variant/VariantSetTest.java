/*
 * Tests ParameterSet through the VariantSet API: case-insensitive names kept in insertion order,
 * conversion on read, assign and clone. It then tests VariantHelper conversions between text,
 * numbers, booleans and dates, the mapping between DataType names, codes and classes, and
 * EscapeUtils escaping and unescaping.
 */
package com.brivavia.dorado.utils.variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.codec.EscapeUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The variant API and the conversions it rests on. */
public class VariantSetTest {

	// Ordered entries under case-blind names, values converted on reading, assign and clone
	@Test
	public void parameterSetHoldsAssignsAndClonesValues() throws Exception {
		ParameterSet ps = new ParameterSet();
		ps.setString("UserName", "tom");
		// "USERNAME" reaches the same entry as "UserName", and indexToName then returns the last
		// spelling used.
		ps.setDataType("USERNAME", 4);
		ps.setString("Age", "13");
		ps.setDate("d", new Date(5000));
		// Three entries despite four calls, since UserName and USERNAME name one entry.
		assertEquals(3, ps.count());
		assertEquals("USERNAME", ps.indexToName(0));
		assertEquals("tom", ps.getString("username"));
		assertEquals(4, ps.getDataType("userName"));
		// Age was stored as the text "13" and is converted when read as a long.
		assertEquals(13L, ps.getLong("age"));
		assertEquals(5000, ps.getDate("D").getTime());

		VariantSet configured = new ParameterSet();
		configured.setString("keep", "k");
		configured.setString("D", "old");
		configured.assign(ps);
		// assign copies ps over configured: keep stays, D is replaced by the date, and UserName
		// and Age are added, giving 4 entries.
		assertEquals(4, configured.count());
		assertEquals("k", configured.getString("keep"));
		assertEquals(5000, configured.getDate("d").getTime());
		VariantSet copy = (VariantSet) configured.clone();
		copy.setString("age", "9");
		copy.remove("d");
		// Changes to the clone leave configured untouched, so clone copies the entries rather than
		// sharing them.
		assertEquals(13, configured.getInt("age"));
		assertTrue(configured.exists("d"));
		assertFalse(copy.exists("d"));
	}

	// conversions between text, numbers, booleans, dates, data type codes and escaped text
	@Test
	public void conversionRules() {
		// parseInt trims spaces, reads empty text as 0 and Boolean.TRUE as 1.
		assertEquals(7, VariantHelper.parseInt(" 7 "));
		assertEquals(0, VariantHelper.parseInt(""));
		assertEquals(1, VariantHelper.parseInt(Boolean.TRUE));
		assertNull(VariantHelper.parseBigDecimal(""));
		// "1" and Integer 2 both parse as true, while "yes" parses as false.
		assertTrue(VariantHelper.parseBoolean("1") && VariantHelper.parseBoolean(new Integer(2)));
		assertFalse(VariantHelper.parseBoolean("yes"));

		Date date = VariantHelper.parseDate("2024-03-05 10:20:30");
		assertEquals("2024-03-05 10:20:30", VariantHelper.parseString(date));
		Calendar c = Calendar.getInstance();
		c.setTime(VariantHelper.parseDate("2024-03-05"));
		// Text with only a date gives midnight in the default time zone.
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		// All-digit text is read as milliseconds since the epoch.
		assertEquals(1234L, VariantHelper.parseDate("1234").getTime());

		assertEquals(new BigDecimal("1.50"), VariantHelper.translate(8, "1.50"));
		// Empty text translates to null under one type code but stays "" under another.
		assertNull(VariantHelper.translate(5, ""));
		assertEquals("", VariantHelper.translate(1, ""));
		// Codes 1 through 12 survive a round trip through their names.
		for (int i = 1; i <= 12; i++) {
			assertEquals(i, DataType.nameToType(DataType.typeToName(i)));
		}
		assertEquals(12, DataType.parse(java.sql.Timestamp.class));
		assertEquals(10, DataType.parse(java.sql.Date.class));

		String text = "a b,c@*_+-./\u00e9\u4e2d\n";
		// Space, comma, newline and é become %XX, the CJK character becomes %uXXXX, and @*_+-./
		// are left unchanged.
		assertEquals("a%20b%2Cc@*_+-./%E9%u4E2D%0A", EscapeUtils.escape(text));
		assertEquals(text, EscapeUtils.unescape(EscapeUtils.escape(text)));
		// Malformed escapes are left exactly as typed.
		assertEquals("100% %zz %u12", EscapeUtils.unescape("100% %zz %u12"));
	}
}

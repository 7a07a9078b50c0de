package com.brivavia.dorado.utils.variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class VariantHelperTest {

	@Test
	public void parsesValues() {
		assertEquals(7, VariantHelper.parseInt(" 7 "));
		assertEquals(0, VariantHelper.parseInt(""));
		assertEquals(0, VariantHelper.parseInt(null));
		assertEquals(1, VariantHelper.parseInt(Boolean.TRUE));
		assertEquals(12L, VariantHelper.parseLong(new Double(12.0)));
		assertEquals(2.5, VariantHelper.parseDouble("2.5"), 0);
		assertNull(VariantHelper.parseBigDecimal(""));

		assertTrue(VariantHelper.parseBoolean("TRUE"));
		assertTrue(VariantHelper.parseBoolean("1"));
		assertTrue(VariantHelper.parseBoolean(new Integer(2)));
		assertFalse(VariantHelper.parseBoolean("yes"));
		assertFalse(VariantHelper.parseBoolean(null));

		assertNull(VariantHelper.parseString(null));
		Date date = VariantHelper.parseDate("2024-03-05 10:20:30");
		assertEquals("2024-03-05 10:20:30", VariantHelper.parseString(date));
		Calendar c = Calendar.getInstance();
		c.setTime(VariantHelper.parseDate("2024-03-05"));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(1234L, VariantHelper.parseDate("1234").getTime());
		assertNull(VariantHelper.parseDate(""));
	}

	@Test
	public void translatesToTypeOfCode() {
		assertEquals(new Integer(12), VariantHelper.translate(4, "12"));
		assertEquals(new BigDecimal("1.50"), VariantHelper.translate(8, "1.50"));
		assertEquals(Boolean.TRUE, VariantHelper.translate(9, "true"));
		assertEquals("12", VariantHelper.translate(1, new Integer(12)));
		assertEquals(1000L, ((Date) VariantHelper.translate(12, new Long(1000))).getTime());
		assertNull(VariantHelper.translate(5, ""));
		assertEquals("", VariantHelper.translate(1, ""));
		Object o = new Object();
		assertEquals(o, VariantHelper.translate(0, o));
	}

	@Test
	public void mapsDataTypeCodes() {
		for (int i = 1; i <= 12; i++) {
			assertEquals(i, DataType.nameToType(DataType.typeToName(i)));
		}
		assertEquals(4, DataType.nameToType("INT"));
		assertEquals(0, DataType.nameToType("unknown"));
		assertEquals(0, DataType.nameToType(null));
		assertEquals("", DataType.typeToName(0));

		assertEquals(4, DataType.parse(int.class));
		assertEquals(8, DataType.parse(BigDecimal.class));
		assertEquals(10, DataType.parse(java.sql.Date.class));
		assertEquals(12, DataType.parse(java.sql.Timestamp.class));
		assertEquals(12, DataType.parse(Date.class));
		assertTrue(DataType.isBaseDataType(Boolean.class));
		assertFalse(DataType.isBaseDataType(Object.class));
		assertTrue(DataType.isNumberType(2) && !DataType.isNumberType(9));
		assertTrue(DataType.isDateType(11) && !DataType.isDateType(9));
	}
}

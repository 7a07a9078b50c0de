/*
 * Covers several lang helpers: MethodUtils calls by name with boxed arguments, along with
 * MethodDescriptor equality; NumberFormatUtils formatting and parsing with a pattern;
 * PropertiesUtils merging with and without overwrite; TextUtils tag removal; and the RandomUtils
 * bound.
 */
package com.brivavia.dorado.stk.common.lang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

import com.brivavia.dorado.stk.common.text.TextUtils;

public class LangUtilsTest {

	public static class Target {
		public int twice(int n) {
			return 2 * n;
		}

		public static String hello(String who) {
			return "hi " + who;
		}
	}

	@Test
	public void methodUtilsInvokesAndCachesByEqualDescriptors() throws Exception {
		// Passing Integer 4 reaches twice(int), so invokeMethod matches the primitive parameter to
		// the wrapper argument; the result is 8.
		assertEquals(8, MethodUtils.invokeMethod(new Target(), "twice", Integer.valueOf(4)));
		assertEquals("hi bo", MethodUtils.invokeStaticMethod(Target.class, "hello", "bo"));
		try {
			// The exact variant does not match Integer against the int parameter, so the same call
			// fails with NoSuchMethodException.
			MethodUtils.invokeExactMethod(new Target(), "twice", Integer.valueOf(4));
			fail();
		} catch (NoSuchMethodException expected) {
		}
		MethodUtils.MethodDescriptor d1 = new MethodUtils.MethodDescriptor(Target.class, "twice", new Class<?>[] { int.class }, false);
		MethodUtils.MethodDescriptor d2 = new MethodUtils.MethodDescriptor(Target.class, "twice", new Class<?>[] { int.class }, false);
		// Descriptors built from equal class, name, parameter types and flag are equal and hash
		// alike, which any lookup keyed by descriptor relies on.
		assertEquals(d1, d2);
		assertEquals(d1.hashCode(), d2.hashCode());
	}

	@Test
	public void numberFormatParsesAndRejectsBlankInput() throws Exception {
		assertEquals("1,234.50", NumberFormatUtils.format(1234.5, "#,##0.00"));
		assertEquals(1234L, NumberFormatUtils.parse("1,234", "#,##0").longValue());
		try {
			// A null text is refused with IllegalArgumentException.
			NumberFormatUtils.parse(null, "#,##0");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void mergeTextAndRandomRules() {
		Properties l = new Properties();
		l.setProperty("keep", "old");
		l.setProperty("blank", "");
		Properties r = new Properties();
		r.setProperty("keep", "new");
		r.setProperty("blank", "filled");
		r.setProperty("added", "x");
		// Without overwrite, keep stays "old", while the empty blank value and the missing added
		// key are filled from r. With overwrite, keep takes "new".
		PropertiesUtils.merge(l, r, false);
		assertEquals("old", l.getProperty("keep"));
		assertEquals("filled", l.getProperty("blank"));
		assertEquals("x", l.getProperty("added"));
		PropertiesUtils.merge(l, r, true);
		assertEquals("new", l.getProperty("keep"));

		// Tags with attributes are dropped, while a lone "<" followed by a space stays as text.
		assertEquals("a b < c", TextUtils.removeHTMLTags("<p class=\"x\">a <b>b</b></p> < c"));
		for (int i = 0; i < 50; i++) {
			// Fifty draws are checked to lie in 0 to 2 for a bound of 3.
			int n = RandomUtils.nextInt(3);
			assertTrue(n >= 0 && n < 3);
		}
	}
}

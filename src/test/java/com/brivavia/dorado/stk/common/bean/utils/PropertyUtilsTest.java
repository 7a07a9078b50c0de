/*
 * Exercises the PropertyUtils path syntax on a small bean: dotted steps for nested beans, [n] for
 * list and array elements, and (key) for map entries. Values are read and written through the same
 * paths. The second test covers the exception types for an unknown name, a null step in a nested
 * set, and an indexed name passed to getSimpleProperty.
 */
package com.brivavia.dorado.stk.common.bean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PropertyUtilsTest {

	/**
	 * tags and codes have no setters, so indexed writes to them have to go through the list and
	 * array that the getters return.
	 */
	public static class Person {
		private String name;
		private Person friend;
		private List<String> tags = new ArrayList<String>(Arrays.asList("a", "b"));
		private String[] codes = { "x", "y" };

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Person getFriend() { return friend; }
		public void setFriend(Person friend) { this.friend = friend; }
		public List<String> getTags() { return tags; }
		public String[] getCodes() { return codes; }
	}

	@Test
	public void readsAndWritesNestedIndexedAndMapPaths() throws Exception {
		Person p = new Person();
		p.setFriend(new Person());
		PropertyUtils.setProperty(p, "friend.name", "bob");
		// Replaces "b" at index 1 of the friend's tags list with "z".
		PropertyUtils.setProperty(p, "friend.tags[1]", "z");
		PropertyUtils.setProperty(p, "codes[0]", "q");
		assertEquals("bob", PropertyUtils.getProperty(p, "friend.name"));
		assertEquals("z", PropertyUtils.getProperty(p, "friend.tags[1]"));
		assertEquals("q", PropertyUtils.getProperty(p, "codes[0]"));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user", p);
		map.put("k", "byKey");
		assertEquals("bob", PropertyUtils.getProperty(map, "user.friend.name"));
		// Parentheses select a map entry by key. The plain path "user.friend.name" also reads the
		// map's user entry as its first step.
		assertEquals("byKey", PropertyUtils.getProperty(map, "(k)"));
		PropertyUtils.setProperty(map, "(k2)", "v");
		assertEquals("v", map.get("k2"));
	}

	@Test
	public void rejectsUnknownAndNullIntermediateProperties() throws Exception {
		Person p = new Person();
		try {
			PropertyUtils.getProperty(p, "missing");
			fail();
		} catch (NoSuchMethodException expected) {
		}
		try {
			// A new Person has a null friend, so the nested set stops at the null step with
			// IllegalArgumentException.
			PropertyUtils.setProperty(p, "friend.name", "x");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// getSimpleProperty takes only a plain name, so an indexed name is refused with
			// IllegalStateException.
			PropertyUtils.getSimpleProperty(p, "tags[0]");
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}

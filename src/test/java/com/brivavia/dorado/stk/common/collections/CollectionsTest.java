/*
 * Checks that UnmodifiableEntrySet wraps a map's entry set so that no write reaches the map,
 * whether through an entry, the iterator, entries copied out by toArray, or the set itself. It
 * also checks that Pair compares both sides by position, allowing null on either side.
 */
package com.brivavia.dorado.stk.common.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.brivavia.dorado.stk.common.collections.map.UnmodifiableEntrySet;
import com.brivavia.dorado.stk.common.collections.pair.Pair;

public class CollectionsTest {

	@Test
	public void unmodifiableEntrySetBlocksEveryWritePath() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		Set<Map.Entry<String, Integer>> set = UnmodifiableEntrySet.decorate(map.entrySet());
		// Decorating an already decorated set returns that same instance instead of wrapping it a
		// second time.
		assertSame(set, UnmodifiableEntrySet.decorate(set));
		assertEquals(2, set.size());

		Iterator<Map.Entry<String, Integer>> it = set.iterator();
		Map.Entry<String, Integer> first = it.next();
		assertEquals("a", first.getKey());
		try {
			// Entries handed out by the iterator are wrapped too, so setValue on them is refused.
			first.setValue(9);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			it.remove();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			((Map.Entry<?, ?>) set.toArray()[1]).setValue(null);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			set.clear();
			fail();
		} catch (UnsupportedOperationException expected) {
		}

		// The array has room to spare, so it is filled in place and returned; by the
		// Collection.toArray contract, the slot after the last entry (big[2]) is set to null.
		Object[] big = new Object[] { "x", "x", "x" };
		assertSame(big, set.toArray(big));
		assertEquals("b", ((Map.Entry<?, ?>) big[1]).getKey());
		assertNull(big[2]);
		// After every refused write, the underlying map still holds a=1.
		assertEquals(Integer.valueOf(1), map.get("a"));
	}

	@Test
	public void pairEqualityHandlesNullSides() {
		assertEquals(new Pair<String, String>("a", null), new Pair<String, String>("a", null));
		assertEquals(new Pair<String, String>("a", null).hashCode(), new Pair<String, String>("a", null).hashCode());
		assertEquals(new Pair<String, String>(null, "b"), new Pair<String, String>(null, "b"));
		// ("a", null) and (null, "a") hold the same values on swapped sides and must not be equal.
		assertFalse(new Pair<String, String>("a", null).equals(new Pair<String, String>(null, "a")));
		assertFalse(new Pair<String, String>("a", "b").equals(new Pair<String, String>("a", null)));
		assertTrue(new Pair<String, String>("a", "b").equals(new Pair<String, String>("a", "b")));
	}
}

package com.brivavia.dorado.utils.variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import com.brivavia.dorado.data.ParameterSet;

public class VariantSetTest {

	@Test
	public void keepsOrderAndConvertsValues() {
		VariantSet vs = new VariantSet();
		vs.setString("b", "12");
		vs.setBoolean("a", true);
		vs.setDataType("c", 10);
		vs.setString("b", "13");
		assertEquals(3, vs.count());
		assertEquals("b", vs.indexToName(0));
		assertEquals("a", vs.indexToName(1));
		assertEquals("c", vs.indexToName(2));

		assertEquals(13, vs.getInt("b"));
		assertEquals(13L, vs.getLong("b"));
		assertEquals("true", vs.getString(1));
		assertTrue(vs.exists("c"));
		assertTrue(vs.isNull("c"));
		vs.setDate("c", new Date(5000));
		assertEquals(10, vs.getDataType("c"));
		assertEquals(5000, vs.getDate("c").getTime());

		assertFalse(vs.exists("x"));
		assertNull(vs.getValue("x"));
		assertEquals(0, vs.getDataType("x"));
		vs.remove("a");
		assertEquals("c", vs.indexToName(1));
	}

	@Test
	public void assignsAndClones() throws Exception {
		VariantSet configured = new VariantSet();
		configured.setString("p1", "old");
		configured.setInt("p2", 2);
		VariantSet request = new VariantSet();
		request.setDataType("p1", 4);
		request.setString("p1", "7");
		request.setString("p3", "new");

		configured.assign(request);
		assertEquals(3, configured.count());
		assertEquals(7, configured.getInt("p1"));
		assertEquals(4, configured.getDataType(0));
		assertEquals(2, configured.getInt("p2"));
		request.setString("p1", "8");
		assertEquals("7", configured.getString("p1"));

		VariantSet copy = (VariantSet) configured.clone();
		copy.setString("p1", "9");
		copy.setString("p4", "x");
		assertEquals("7", configured.getString("p1"));
		assertEquals(3, configured.count());
		assertEquals(4, copy.getDataType("p1"));
	}

	@Test
	public void byNameAccessorsGoThroughSubclassKeys() {
		ParameterSet ps = new ParameterSet();
		ps.setString("UserName", "tom");
		ps.setDataType("USERNAME", 1);
		ps.setInt("Age", 3);
		assertEquals(2, ps.count());
		assertEquals("tom", ps.getString("username"));
		assertTrue(ps.exists("AGE"));
		assertEquals(3, ps.getInt("age"));
		assertEquals(1, ps.getDataType("userName"));
		assertEquals("USERNAME", ps.indexToName(0));

		VariantSet target = new ParameterSet();
		target.assign(ps);
		assertEquals("tom", target.getString("USERNAME"));
		ps.remove("AGE");
		assertFalse(ps.exists("age"));
	}
}

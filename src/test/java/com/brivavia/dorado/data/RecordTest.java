/*
 * Tests in-memory record handling of a dataset: states through insert, change and delete, the
 * visibility filters of the record iterator, listeners that rewrite values, indexes, lookup fields
 * and field kinds. Datasets are Custom ones filled by fromDO from lists of maps, so no database is
 * involved; staff() gives three rows, and names() lists the name of each record a visibility
 * filter lets through.
 */
package com.brivavia.dorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.brivavia.dorado.utils.variant.Variant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Records of a dataset: field kinds, states and filters, listeners, indexes and lookups.
 */
public class RecordTest {

	@Before
	public void start() throws Exception {
		DataTestSupport.start();
	}

	/**
	 * Each row is given as alternating keys and values; fromDO loads the maps as unchanged
	 * records, which converts values to the field types.
	 */
	private static Dataset dataset(String fields, Object[][] rows) throws Exception {
		Dataset dataset = DataTestSupport.dataset("Custom", "<Dataset><Fields>" + fields
				+ "</Fields></Dataset>");
		List list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			Map map = new HashMap();
			for (int j = 0; j < rows[i].length; j += 2) {
				map.put(rows[i][j], rows[i][j + 1]);
			}
			list.add(map);
		}
		dataset.fromDO(list);
		return dataset;
	}

	private static Dataset staff() throws Exception {
		return dataset("<Field name=\"id\" dataType=\"int\"/><Field name=\"name\"/>"
				+ "<Field name=\"dept\"/><Field name=\"note\" type=\"Dummy\"/>",
				new Object[][] { { "id", "1", "name", "Alice", "dept", "D1" },
						{ "id", "2", "name", "Bob", "dept", "D1" },
						{ "id", "3", "name", "Carol", "dept", "D2" } });
	}

	/**
	 * Names are joined by spaces and trimmed, so no matching record gives the empty string.
	 */
	private static String names(Dataset dataset, String visibility) {
		RecordIterator it = dataset.recordIterator();
		it.setVisibility(visibility);
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			sb.append(it.nextRecord().getString("name")).append(' ');
		}
		return sb.toString().trim();
	}

	// States on insert, change and delete, the record filters, old values and the reset
	@Test
	public void recordStatesAndFilters() throws Exception {
		Dataset dataset = staff();
		// The id strings were converted to Integer on load, so an Integer lookup matches.
		assertEquals(Integer.valueOf(2), dataset.find("id", Integer.valueOf(2)).getValue("id"));

		dataset.setCurrent(dataset.find("name", "Bob"));
		dataset.setString("name", "Bobby");
		dataset.deleteRecord(dataset.find("name", "Carol"));
		Record dan = dataset.insertRecord();
		dan.setString("name", "Dan");
		// A record inserted and then deleted vanishes from every filter, unlike Carol, who was
		// loaded and then deleted and still shows up as deleted.
		dataset.deleteRecord(dataset.insertRecord());

		assertEquals(Record.STATE_MODIFIED, dataset.find("name", "Bobby").getState());
		assertEquals("Alice Bobby Dan", names(dataset, "default"));
		assertEquals("Alice Bobby Carol Dan", names(dataset, "all"));
		assertEquals("Bobby Carol Dan", names(dataset, "changed"));
		assertEquals("Dan", names(dataset, "new"));
		assertEquals("Bobby", names(dataset, "modified"));
		assertEquals("Carol", names(dataset, "deleted"));
		assertEquals("Alice", names(dataset, "not_changed"));
		// getOldRecord still holds the value from before the change.
		assertEquals("Bob", dataset.getOldRecord(dataset.find("name", "Bobby")).getString("name"));

		// Resetting accepts all changes: Carol's deletion becomes final, and no record counts as
		// changed.
		dataset.resetRecordsState();
		assertEquals("Alice Bobby Dan", names(dataset, "all"));
		assertEquals("", names(dataset, "changed"));
	}

	// a listener may replace the value before it is stored; values take the field's type
	@Test
	public void listenerReplacesValue() throws Exception {
		Dataset dataset = staff();
		dataset.addRecordListener(new RecordListenerAdapter() {
			public void beforeChange(Dataset d, ReadRecord record, String field, Variant value) {
				if ("name".equals(field)) {
					// The value is changed in place; whatever the Variant holds when the listener
					// returns is what gets stored.
					value.setValue(String.valueOf(value.getValue()).toUpperCase());
				}
			}
		});
		dataset.moveFirst();
		dataset.setString("name", "alicia");
		// The string "11" on an int field is stored as Integer 11.
		dataset.setString("id", "11");
		assertEquals("ALICIA", dataset.getString("name"));
		assertEquals(Integer.valueOf(11), dataset.getValue("id"));
	}

	// an index finds records by values that are not strings, and is kept up to date
	@Test
	public void indexFindsNonStringValues() throws Exception {
		Dataset dataset = staff();
		// Builds the index on id; the Dan record inserted below joins it, so two records share id
		// 2.
		dataset.getIndex("id");
		assertEquals("Bob", dataset.find("id", Integer.valueOf(2)).getString("name"));
		Record dan = dataset.insertRecord();
		dan.setInt("id", 2);
		dan.setString("name", "Dan");
		assertEquals(2, dataset.findAll("id", Integer.valueOf(2)).length);
		// dept has no index built, and findAll still finds both D1 records.
		assertEquals(2, dataset.findAll("dept", "D1").length);
		assertNull(dataset.find("id", Integer.valueOf(9)));
	}

	// lookup fields copy values by a two-field key; missing keys leave the field empty
	@Test
	public void lookupByKeys() throws Exception {
		// a + bc and ab + c would give the same joined text, so only a match on each key field
		// separately picks the right label.
		Dataset codes = dataset("<Field name=\"k1\"/><Field name=\"k2\"/><Field name=\"label\"/>",
				new Object[][] { { "k1", "a", "k2", "bc", "label", "first" },
						{ "k1", "ab", "k2", "c", "label", "second" } });
		Dataset dataset = dataset("<Field name=\"k1\"/><Field name=\"k2\"/>"
				+ "<Field name=\"label\" type=\"Lookup\" keyFields=\"k1,k2\" lookupKeyFields=\"k1 k2\"/>",
				new Object[][] { { "k1", "ab", "k2", "c" }, { "k1", "x", "k2", "y" },
						{ "k1", "a", "k2", "bc" } });
		((LookupField) dataset.getField("label")).setLookupDataset(codes);
		// Fills label in every record; the records keep STATE_NONE afterwards, so lookup values do
		// not count as changes.
		dataset.processLookup();
		dataset.moveFirst();
		assertEquals("second", dataset.getString("label"));
		dataset.moveNext();
		assertNull(dataset.getString("label"));
		dataset.moveNext();
		assertEquals("first", dataset.getString("label"));
		assertEquals(Record.STATE_NONE, dataset.getCurrent().getState());
	}

	// field kinds from the node's type; a value read with no current record fails
	@Test
	public void fieldKindsAndNoCurrentRecord() throws Exception {
		Dataset dataset = staff();
		assertSame(BaseField.class, dataset.getField("name").getClass());
		// Field names are matched without regard to case: NOTE finds the note field.
		assertSame(DummyField.class, dataset.getField("NOTE").getClass());
		// After clear there is no current record, so reading a value throws.
		dataset.clear();
		try {
			dataset.getValue("name");
			fail();
		} catch (NoCurrentRecordException ex) {
			// expected
		}
	}

	/**
	 * Empty implementation of every RecordListener method, so a test overrides only the event it
	 * needs.
	 */
	static class RecordListenerAdapter implements RecordListener {
		public void beforeScroll(Dataset dataset) {
		}

		public void afterScroll(Dataset dataset) {
		}

		public void beforeInsert(Dataset dataset, Record record) {
		}

		public void afterInsert(Dataset dataset, Record record) {
		}

		public void beforeChange(Dataset dataset, ReadRecord record, String field, Variant value) {
		}

		public void afterChange(Dataset dataset, ReadRecord record, String field) {
		}

		public void beforeDelete(Dataset dataset, ReadRecord record) {
		}

		public void afterDelete(Dataset dataset, ReadRecord record) {
		}
	}
}

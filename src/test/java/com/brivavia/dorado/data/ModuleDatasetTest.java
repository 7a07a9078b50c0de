/*
 * Exercises module-level dataset handling against the example database. It covers modules from
 * ModuleManager and the datasets they cache per parameter set, and update batches applied through
 * AbstractModule. It also covers paging and counting, write-back of Sql datasets, and the query
 * AutoSql datasets build from fields, joins, rules, parameters and sorting. Every test that writes
 * rows undoes its own changes, so the expected lists assume the example data as loaded. The static
 * values helper, also used by DialectTest, reads one field from each record in order.
 */
package com.brivavia.dorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.module.AbstractModule;
import com.brivavia.dorado.module.Module;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.module.update.DatasetInfo;
import com.brivavia.dorado.module.update.RecordInfo;
import com.brivavia.dorado.module.update.UpdateBatch;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The datasets of the example's module file example/data/staff.module.xml against the
 * example database (tables DATA_DEPT, DATA_STAFF).
 */
public class ModuleDatasetTest {

	@Before
	public void start() throws Exception {
		DataTestSupport.start();
	}

	/**
	 * Walks the records through recordIterator and collects the field of each as a string in
	 * record order; an empty dataset gives an empty list.
	 */
	static List values(Dataset dataset, String field) {
		List list = new ArrayList();
		RecordIterator it = dataset.recordIterator();
		while (it.hasNext()) {
			list.add(it.nextRecord().getString(field));
		}
		return list;
	}

	/**
	 * Runs the query on the data source picked for a null name; the tests use the result as a
	 * single value, null when no row matches.
	 */
	private static String query(String sql, Object... parameters) throws Exception {
		return DataTestSupport.query(null, sql, parameters);
	}

	// Pooled module, datasets loaded from the database and cached in their scope
	@Test
	public void moduleDatasetsArePooledAndCached() throws Exception {
		// Modules are pooled: asking for the same name again returns the same instance.
		Module module = ModuleManager.getModule(DataTestSupport.MODULE);
		assertSame(module, ModuleManager.getModule(DataTestSupport.MODULE));

		Dataset dept = module.getDataset("dsDept", true);
		assertEquals("[D1, D2, D3]", values(dept, "DEPT_ID").toString());
		// A second request with no parameters returns the cached dataset instead of a new one.
		assertSame(dept, module.getDataset("dsDept", true));

		ParameterSet parameters = new ParameterSet();
		parameters.setString("minSalary", "5000");
		// Staff earning at least 5000: IDs 1, 3, 5 and 9.
		Dataset staff = module.getDataset("dsStaff", true, parameters);
		assertEquals("[1, 3, 5, 9]", values(staff, "STAFF_ID").toString());
		// equal parameters in another set find the cached dataset; other values do not
		ParameterSet same = new ParameterSet();
		// The parameter name is matched without regard to case, so MINSALARY with the same value
		// still finds the cached dataset.
		same.setString("MINSALARY", "5000");
		assertSame(staff, module.getDataset("dsStaff", true, same));
		same.setString("minSalary", "6000");
		assertNotSame(staff, module.getDataset("dsStaff", true, same));
	}

	// An update batch applied through AbstractModule.update
	@Test
	public void updateBatchIsAppliedThroughTheModule() throws Exception {
		// Empty anonymous subclass, given the module's name and config by hand and activated
		// before update is called on it.
		AbstractModule module = new AbstractModule() {
		};
		module.setName(DataTestSupport.MODULE);
		module.setConfig(ModuleManager.getModuleConfig(DataTestSupport.MODULE));
		module.activate();

		DatasetInfo info = new DatasetInfo();
		info.setId("dsStaff");
		UpdateBatch batch = new UpdateBatch();
		batch.addDataset(info);
		// The new record carries only new values; STAFF_ID is left for the database to assign, so
		// the test reads it back by name afterwards.
		RecordInfo insert = new RecordInfo(Record.STATE_NEW);
		insert.setDataset(info);
		insert.setNewValues(values("STAFF_NAME", "Zed", "DEPT_ID", "D3", "SALARY", "1000"));
		batch.addRecord(insert);
		RecordInfo modify = new RecordInfo(Record.STATE_MODIFIED);
		modify.setDataset(info);
		// Old and new values for Bob, ID 2, differ only in SALARY.
		modify.setOldValues(bob("4100"));
		modify.setNewValues(bob("4200"));
		batch.addRecord(modify);
		module.update(DoradoContext.getContext(), batch);

		// The salary comes back as text with two decimals.
		assertEquals("4200.00", query("SELECT SALARY FROM DATA_STAFF WHERE STAFF_ID = :id", "id", "2"));
		String zed = query("SELECT STAFF_ID FROM DATA_STAFF WHERE STAFF_NAME = :name", "name", "Zed");

		// Second batch deletes Zed by key and sets Bob back to 4100, reusing the same RecordInfo
		// with old and new values swapped, so the table ends as it began.
		batch = new UpdateBatch();
		batch.addDataset(info);
		RecordInfo delete = new RecordInfo(Record.STATE_DELETED);
		delete.setDataset(info);
		delete.setOldValues(values("STAFF_ID", zed));
		batch.addRecord(delete);
		modify.setOldValues(bob("4200"));
		modify.setNewValues(bob("4100"));
		batch.addRecord(modify);
		module.update(DoradoContext.getContext(), batch);

		assertNull(query("SELECT STAFF_ID FROM DATA_STAFF WHERE STAFF_NAME = :name", "name", "Zed"));
		assertEquals("4100.00", query("SELECT SALARY FROM DATA_STAFF WHERE STAFF_ID = :id", "id", "2"));
	}

	private static VariantSet bob(String salary) {
		return values("STAFF_ID", "2", "STAFF_NAME", "Bob", "DEPT_ID", "D1", "SALARY", salary,
				"HIRED", "2020-07-15");
	}

	/**
	 * Reads the arguments as name, value, name, value, so it expects an even count.
	 */
	private static VariantSet values(String... namesAndValues) {
		VariantSet set = new VariantSet();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			set.setString(namesAndValues[i], namesAndValues[i + 1]);
		}
		return set;
	}

	// A cached dataset is given up once the dataset has been committed
	@Test
	public void commitDropsTheCachedCopy() throws Exception {
		Module module = ModuleManager.getModule(DataTestSupport.MODULE);
		Dataset dept = module.getDataset("dsDept", true);
		// Updating, even with no changes, drops the cached copy; the next request loads a new
		// dataset, which is then cached in turn.
		dept.update();
		Dataset reloaded = module.getDataset("dsDept", true);
		assertNotSame(dept, reloaded);
		assertSame(reloaded, module.getDataset("dsDept", true));
	}

	// Parameters, paging by the dialect and counting
	@Test
	public void sqlDatasetPagesAndCounts() throws Exception {
		Module module = ModuleManager.getModule(DataTestSupport.MODULE);
		// Page size 5, page 2: rows 6 to 10; 12 rows make ceil(12 / 5) = 3 pages.
		Dataset staff = module.getDataset("dsStaff", true, 5, 2, null);
		assertEquals("[6, 7, 8, 9, 10]", values(staff, "STAFF_ID").toString());
		assertEquals(12, staff.getPossibleRecordCount());
		assertEquals(3, staff.getPageCount());
		// a page past the end counts only the rows there are
		staff = module.getDataset("dsStaff", true, 5, 5, null);
		// Page 5 would start at row 20, past all 12 rows, yet the total and page count stay 12 and
		// 3.
		assertEquals(12, staff.getPossibleRecordCount());
		assertEquals(3, staff.getPageCount());
	}

	// Insert, modify and delete written to originTable, the new key retrieved after insert
	@Test
	public void sqlDatasetWritesChangesBack() throws Exception {
		Dataset staff = ModuleManager.getModule(DataTestSupport.MODULE).getDataset("dsStaff",
				true, 5, 1, null);
		Record record = staff.insertRecord();
		record.setString("STAFF_NAME", "Yvonne");
		record.setString("DEPT_ID", "D2");
		record.setString("SALARY", "3333.5");
		// After update the record holds the key the database generated; the assertion expects such
		// keys to be 100 or more.
		staff.update();
		String id = record.getString("STAFF_ID");
		assertTrue(id, Integer.parseInt(id) >= 100);
		assertEquals("Yvonne", query("SELECT STAFF_NAME FROM DATA_STAFF WHERE STAFF_ID = :id", "id", id));

		// Changing a value through the current record marks it modified, so the next update writes
		// an UPDATE.
		staff.setCurrent(record);
		staff.setString("STAFF_NAME", "Yves");
		assertEquals(Record.STATE_MODIFIED, record.getState());
		staff.update();
		assertEquals("Yves", query("SELECT STAFF_NAME FROM DATA_STAFF WHERE STAFF_ID = :id", "id", id));

		// Delete plus update removes the row, leaving the table as it was before the test.
		staff.deleteRecord(record);
		staff.update();
		assertNull(query("SELECT STAFF_NAME FROM DATA_STAFF WHERE STAFF_ID = :id", "id", id));
	}

	// Fields, join, Base/AndOr/Sql rules (hasFunction), sort, lookup and dummy fields
	@Test
	public void autoSqlDatasetGeneratesItsQuery() throws Exception {
		Module module = ModuleManager.getModule(DataTestSupport.MODULE);
		ParameterSet parameters = new ParameterSet();
		parameters.setString("minSalary", "5000");
		Dataset staff = module.getDataset("dsStaffView", true, parameters);
		// (department not 'Closed' or no department) and salary >= 5000 and hired before today
		assertEquals("[Eve, Carol, Ivan, Alice]", values(staff, "STAFF_NAME").toString());
		// DEPT_LABEL yields the same names as DEPT_NAME from the joined department.
		assertEquals("[Research, Research, Research, Sales]", values(staff, "DEPT_NAME").toString());
		assertEquals("[Research, Research, Research, Sales]", values(staff, "DEPT_LABEL").toString());
		assertTrue(staff.getField("CHECKED") instanceof DummyField);

		// without the parameter the salary rule is escaped
		staff = module.getDataset("dsStaffView", true);
		assertEquals(11, values(staff, "STAFF_NAME").size());
	}

	// The autoProcessParameters filters and dorado.sortField/sortMode
	@Test
	public void autoSqlDatasetTurnsParametersIntoFilters() throws Exception {
		Module module = ModuleManager.getModule(DataTestSupport.MODULE);
		// Each case holds a field, the parameter text and the expected names. >= and < become
		// comparisons, and 4,6 is a range that gives three rows. A bare number means equality,
		// plain text a substring match ('a' misses Alice, whose A is upper case), and a leading %
		// matches at the end.
		String[][] cases = { { "STAFF_ID", ">=10", "[Judy, Mallory]" },
				{ "STAFF_ID", "<3", "[Alice, Bob]" }, { "STAFF_ID", "4,6", "[Eve, Dave, Frank]" },
				{ "STAFF_ID", "5", "[Eve]" },
				{ "STAFF_NAME", "a", "[Carol, Ivan, Grace, Dave, Frank, Mallory]" },
				{ "STAFF_NAME", "%e", "[Eve, Alice, Grace, Dave]" } };
		for (int i = 0; i < cases.length; i++) {
			ParameterSet parameters = new ParameterSet();
			parameters.setString(cases[i][0], cases[i][1]);
			Dataset staff = module.getDataset("dsStaffView", true, parameters);
			assertEquals(cases[i][1], cases[i][2], values(staff, "STAFF_NAME").toString());
		}

		ParameterSet parameters = new ParameterSet();
		// DEPT_ID D1 filters to its four staff, while the two dorado.sort parameters are read as
		// sort instructions, not as filters.
		parameters.setString("DEPT_ID", "D1");
		parameters.setString("dorado.sortField", "STAFF_NAME");
		parameters.setString("dorado.sortMode", "asc");
		AutoSqlDataset staff = (AutoSqlDataset) module.getDataset("dsStaffView", true, parameters);
		// the configured sort on salary comes first
		assertEquals("[Alice, Grace, Judy, Bob]", values(staff, "STAFF_NAME").toString());
		assertTrue(staff.getSql(), staff.getSql().indexOf("DATA_STAFF.SALARY DESC,\n DATA_STAFF.STAFF_NAME") > 0);
	}

	// an "in" rule takes its list from a parameter: text items quoted, number items as numbers
	@Test
	public void inRuleTakesItsListFromAParameter() throws Exception {
		// O'Brien's quote has to be escaped inside the text literal for the query to run; no
		// O'Brien row exists, so only Alice matches.
		assertEquals("[Alice]", values(inRule("STAFF_NAME", 0, "Alice,O'Brien"), "STAFF_NAME").toString());
		assertEquals("[Carol, Eve]", values(inRule("STAFF_ID", 4, "3,5"), "STAFF_NAME").toString());
	}

	/**
	 * Builds an AutoSql dataset in code rather than from the module. Its one rule puts the field
	 * in :list, and the rule's dataType decides how the list items are written. Rows are sorted by
	 * STAFF_ID, and the list is set as a dataset parameter before load.
	 */
	private static Dataset inRule(String field, int dataType, String list) throws Exception {
		AutoSqlDataset staff = new AutoSqlDataset();
		staff.setDataSource("example");
		staff.setOriginTable("DATA_STAFF");
		staff.addField("STAFF_NAME");
		staff.addBaseMatchRule(field, "in", ":list").setDataType(dataType);
		staff.addSortRule("STAFF_ID");
		staff.parameters().setString("list", list);
		staff.load();
		return staff;
	}

	// Aggregates with GROUP BY, and DISTINCT
	@Test
	public void autoSqlDatasetAggregatesAndDistinct() throws Exception {
		Module module = ModuleManager.getModule(DataTestSupport.MODULE);
		Dataset summary = module.getDataset("dsDeptSummary", true);
		// Grouped by DEPT_ID: the null group holds staff without a department, and the head counts
		// 1 + 4 + 4 + 2 + 1 add up to 12 rows.
		assertEquals("[null, D1, D2, D3, D9]", values(summary, "DEPT_ID").toString());
		assertEquals("[1, 4, 4, 2, 1]", values(summary, "HEADCOUNT").toString());
		assertEquals("[2500.0, 18600.0, 22600.0, 6500.0, 2800.0]", values(summary, "TOTAL").toString());

		// The distinct department IDs give the same five groups, the null one included.
		assertEquals(5, values(module.getDataset("dsStaffDepts", true), "DEPT_ID").size());
	}
}

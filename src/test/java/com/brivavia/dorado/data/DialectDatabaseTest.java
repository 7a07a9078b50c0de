/*
 * Runs the same dataset scenarios against a PostgreSQL and a MariaDB server, looping over SOURCES
 * so that the index picks the data source name and, at setup, its key column type. start registers
 * both data sources unless they are already known, and the first test run recreates DATA_ITEM with
 * seven rows, item1 to item7, priced 1.5 to 7.5. The tests cover paging and counting in each
 * dialect, AutoSql filters with a join, and inserts, updates and deletes written back with the
 * generated key read.
 */
package com.brivavia.dorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivavia.dorado.data.db.dialect.MySQLDialect;
import com.brivavia.dorado.data.db.dialect.PostgreSQLDialect;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

/**
 * PostgreSQLDialect against PostgreSQL and MySQLDialect against MariaDB through MySQL's driver (both on localhost,
 * user and database "dorado", see .ci/databases.sh): paging SQL, count SQL, parameter binding,
 * generated AutoSql SQL and writing records back with the generated key retrieved.
 */
public class DialectDatabaseTest {
	/**
	 * The index order also selects the key type in start and the source in the query helper.
	 */
	private static final String[] SOURCES = { "pg", "mariadb" };

	/**
	 * Static, so only the first test creates the table; later tests need the seven rows unchanged,
	 * which recordsWrittenBack keeps by deleting what it inserts.
	 */
	private static boolean created;

	@Before
	public void start() throws Exception {
		DataTestSupport.start();
		DataTestSupport.dataSource("pg", PostgreSQLDialect.class.getName(),
				"org.postgresql.Driver",
				"jdbc:postgresql://localhost:5432/dorado?stringtype=unspecified", "dorado",
				"dorado");
		DataTestSupport.dataSource("mariadb", MySQLDialect.class.getName(),
				"com.mysql.cj.jdbc.Driver",
				"jdbc:mysql://localhost:3306/dorado?useOldAliasMetadataBehavior=true", "dorado",
				"dorado");
		if (!created) {
			// SERIAL for PostgreSQL and AUTO_INCREMENT for MariaDB, so INSERTs that leave out ID
			// get generated keys.
			String[] keys = { "SERIAL", "INTEGER AUTO_INCREMENT" };
			for (int s = 0; s < SOURCES.length; s++) {
				DataTestSupport.execute(SOURCES[s], "DROP TABLE IF EXISTS DATA_ITEM");
				DataTestSupport.execute(SOURCES[s], "CREATE TABLE DATA_ITEM(ID " + keys[s]
						+ " PRIMARY KEY, NAME VARCHAR(20) NOT NULL, PRICE DECIMAL(10,2))");
				for (int i = 1; i <= 7; i++) {
					// i + ".5" gives the prices 1.5, 2.5 and so on up to 7.5.
					DataTestSupport.execute(SOURCES[s], "INSERT INTO DATA_ITEM(NAME, PRICE) VALUES(:name, :price)",
							"name", "item" + i, "price", new BigDecimal(i + ".5"));
				}
			}
			created = true;
		}
	}

	// paging and counting through the dialect's SQL, parameters bound by their data types
	@Test
	public void pagedQueryWithParameters() throws Exception {
		for (int s = 0; s < SOURCES.length; s++) {
			Dataset dataset = DataTestSupport.dataset("Sql", "<Dataset dataSource=\"" + SOURCES[s]
					+ "\"><Parameters><Parameter name=\"minPrice\" dataType=\"double\" value=\"2\"/>"
					+ "<Parameter name=\"name\" value=\"item5\"/></Parameters>"
					+ "<sql>SELECT ID, NAME, PRICE FROM DATA_ITEM WHERE PRICE &gt;= :minPrice"
					+ " AND NAME &lt;&gt; :name ORDER BY ID</sql></Dataset>");
			dataset.setPageSize(2);
			// PRICE >= 2 without item5 leaves item2, item3, item4, item6 and item7: five rows,
			// three pages of two, and page 2 is item4 and item6, with the first PRICE being 4.5.
			dataset.setPageIndex(2);
			dataset.load();
			assertEquals(SOURCES[s], "[item4, item6]", ModuleDatasetTest.values(dataset, "NAME")
					.toString());
			assertEquals(SOURCES[s], 5, dataset.getPossibleRecordCount());
			assertEquals(SOURCES[s], 3, dataset.getPageCount());
			dataset.moveFirst();
			assertEquals(4.5, dataset.getDouble("PRICE"), 0);
		}
	}

	// generated SELECT and COUNT of an AutoSqlDataset with autoProcessParameters filters and a join
	@Test
	public void autoSqlWithFilters() throws Exception {
		for (int s = 0; s < SOURCES.length; s++) {
			Dataset dataset = DataTestSupport.dataset("AutoSql", "<Dataset dataSource=\"" + SOURCES[s]
					+ "\" originTable=\"DATA_ITEM\" autoProcessParameters=\"true\"><Fields>"
					+ "<Field name=\"ID\"/><Field name=\"NAME\"/><Field name=\"PRICE\" dataType=\"double\"/>"
					+ "<Field name=\"LABEL\" table=\"c\" originField=\"NAME\"/></Fields>"
					+ "<Joins><Join name=\"c\" originTable=\"DATA_ITEM\" keyFields=\"ID\"/></Joins>"
					+ "<SortRules><SortRule field=\"PRICE\" descent=\"true\"/></SortRules></Dataset>");
			// The expected four rows, item2 to item5, fit PRICE between 2 and 6 and NAME matching
			// item; sorted by PRICE descending, page 1 of size 2 is item5 and item4.
			dataset.parameters().setString("PRICE", "2,6");
			dataset.parameters().setString("NAME", "item");
			dataset.setPageSize(2);
			dataset.setPageIndex(1);
			dataset.load();
			assertEquals(SOURCES[s], "[item5, item4]", ModuleDatasetTest.values(dataset, "NAME")
					.toString());
			assertEquals(SOURCES[s], 4, dataset.getPossibleRecordCount());
			// a joined column under another name
			assertEquals(SOURCES[s], "[item5, item4]", ModuleDatasetTest.values(dataset, "LABEL")
					.toString());
		}
	}

	// insert, modify and delete written back; the generated key is read after the insert
	@Test
	public void recordsWrittenBack() throws Exception {
		for (int s = 0; s < SOURCES.length; s++) {
			Dataset dataset = DataTestSupport.dataset("Sql", "<Dataset dataSource=\"" + SOURCES[s]
					+ "\" originTable=\"DATA_ITEM\" keyFields=\"ID\" retrieveAfterUpdate=\"true\""
					+ " autoCreateFields=\"true\"><Fields><Field name=\"ID\" updatable=\"false\"/>"
					+ "</Fields><sql>SELECT * FROM DATA_ITEM ORDER BY ID</sql></Dataset>");
			dataset.load();
			Record record = dataset.insertRecord();
			record.setString("NAME", "new");
			record.setString("PRICE", "9.25");
			dataset.update();
			// ID is not updatable, so the INSERT leaves it to the database, and after update the
			// record holds the generated key.
			String id = record.getString("ID");
			// The check uses a separate statement, so it sees what update wrote, not the dataset's
			// own copy.
			assertEquals(SOURCES[s], "9.25", query(s, "SELECT PRICE FROM DATA_ITEM WHERE ID = :id", "id", id));

			record.setString("NAME", "changed");
			dataset.update();
			assertEquals(SOURCES[s], "changed", query(s, "SELECT NAME FROM DATA_ITEM WHERE ID = :id", "id", id));

			dataset.deleteRecord(record);
			// Deleting the inserted row leaves the seven seed rows for the other tests.
			dataset.update();
			assertNull(SOURCES[s], query(s, "SELECT NAME FROM DATA_ITEM WHERE ID = :id", "id", id));
		}
	}

	/**
	 * Runs DataTestSupport.query on the source at the given index; it returns null when no row
	 * matches.
	 */
	private static String query(int source, String sql, Object... parameters) throws Exception {
		return DataTestSupport.query(SOURCES[source], sql, parameters);
	}
}

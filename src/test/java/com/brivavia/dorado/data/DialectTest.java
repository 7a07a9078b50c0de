/*
 * Checks the SQL text each database dialect builds for paging, counting, querying and writing, and
 * runs the Oracle and DB2 paging SQL against in-memory HSQLDB databases opened in Oracle and DB2
 * syntax modes. The @Before method registers both data sources for every test. It builds their
 * table, rows, sequence and comment table only once per JVM, guarded by the static created flag.
 * String-only tests create dialects and datasets directly. Database tests load datasets through
 * DataTestSupport and read the results back with ModuleDatasetTest.values and
 * DataTestSupport.query.
 */
package com.brivavia.dorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.DBDataset;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.data.db.dialect.AccessDialect;
import com.brivavia.dorado.data.db.dialect.DB2Dialect;
import com.brivavia.dorado.data.db.dialect.DefaultDialect;
import com.brivavia.dorado.data.db.dialect.Dialect;
import com.brivavia.dorado.data.db.dialect.HSQLDBDialect;
import com.brivavia.dorado.data.db.dialect.InformixDialect;
import com.brivavia.dorado.data.db.dialect.InterbaseDialect;
import com.brivavia.dorado.data.db.dialect.MSSQLDialect;
import com.brivavia.dorado.data.db.dialect.MSSQL_JTDS_Dialect;
import com.brivavia.dorado.data.db.dialect.MySQL3Dialect;
import com.brivavia.dorado.data.db.dialect.MySQLDialect;
import com.brivavia.dorado.data.db.dialect.Oracle10Dialect_NotTrimCharFields;
import com.brivavia.dorado.data.db.dialect.Oracle10gDialect;
import com.brivavia.dorado.data.db.dialect.OracleDialect;
import com.brivavia.dorado.data.db.dialect.OracleDialect_NotTrimCharFields;
import com.brivavia.dorado.data.db.dialect.OracleSequenceKeyGenerator;
import com.brivavia.dorado.data.db.dialect.PostgreSQLDialect;
import com.brivavia.dorado.data.db.dialect.SybaseDialect;

import java.sql.Types;

import org.junit.Before;
import org.junit.Test;

/**
 * The SQL every dialect generates; Oracle and DB2 paging run in HSQLDB's Oracle and DB2
 * syntax modes, with the Oracle sequence key generator and the column comments of the Oracle
 * datasets.
 */
public class DialectTest {
	/**
	 * Base query with an ORDER BY; the expected strings either append limit clauses after it or
	 * wrap it whole in a subquery, so the ordering applies before rows are cut.
	 */
	private static final String SQL = "SELECT * FROM T ORDER BY ID";

	/**
	 * Static, so it survives across test methods that share the same named in-memory databases;
	 * without it the CREATE statements would run again against databases that already hold the
	 * tables.
	 */
	private static boolean created;

	@Before
	public void start() throws Exception {
		DataTestSupport.start();
		// Oracle data source on an HSQLDB memory database in Oracle syntax mode;
		// get_column_name=false makes JDBC metadata report column aliases such as rownum_ instead
		// of underlying column names.
		DataTestSupport.dataSource("ora", OracleDialect.class.getName(),
				"org.hsqldb.jdbc.JDBCDriver",
				"jdbc:hsqldb:mem:dataora;sql.syntax_ora=true;get_column_name=false", "SA", "");
		// Same setup for DB2, so its ROW_NUMBER() paging SQL runs in HSQLDB's DB2 syntax mode.
		DataTestSupport.dataSource("db2", DB2Dialect.class.getName(),
				"org.hsqldb.jdbc.JDBCDriver",
				"jdbc:hsqldb:mem:datadb2;sql.syntax_db2=true;get_column_name=false", "SA", "");
		// Schema and data are built on the first test only; later calls just re-register the two
		// data sources.
		if (!created) {
			String[] sources = { "ora", "db2" };
			for (int s = 0; s < sources.length; s++) {
				DataTestSupport.execute(sources[s],
						"CREATE TABLE T(ID INTEGER PRIMARY KEY, NAME VARCHAR(20))");
				// Seven rows per database, IDs 1 to 7 named n1 to n7; oracleAndDb2PagingRun relies
				// on this for its page of three and its total of 7.
				for (int i = 1; i <= 7; i++) {
					DataTestSupport.execute(sources[s], "INSERT INTO T VALUES(:id, :name)",
							"id", new Integer(i), "name", "n" + i);
				}
			}
			// Starts at 50, so the first nextval is 50, which oracleSequencesAndColumnComments
			// looks up after its insert, and the next one is 51.
			DataTestSupport.execute("ora", "CREATE SEQUENCE T_SEQ START WITH 50");
			// Ordinary table named like Oracle's column comment view, holding one comment for
			// T.NAME, so the Oracle datasets find a label for NAME and none for ID.
			DataTestSupport.execute("ora", "CREATE TABLE USER_COL_COMMENTS(TABLE_NAME VARCHAR(30),"
					+ " COLUMN_NAME VARCHAR(30), COMMENTS VARCHAR(100))");
			DataTestSupport.execute("ora", "INSERT INTO USER_COL_COMMENTS VALUES(:table, :column, :comment)",
					"table", "T", "column", "NAME", "comment", "Full name");
			created = true;
		}
	}

	// Paging and count SQL of every dialect
	@Test
	public void pagingSqlPerDialect() {
		// Page 3 of size 10 skips (3 - 1) * 10 = 20 rows, so offset 20; on page 1 the offset is
		// dropped entirely.
		assertEquals(SQL + " limit 10 offset 20", new PostgreSQLDialect().getPagingSql(SQL, 10, 3));
		assertEquals(SQL + " limit 10", new PostgreSQLDialect().getPagingSql(SQL, 10, 1));
		// MySQL writes the offset first: limit 20, 10 means skip 20, take 10.
		assertEquals(SQL + " limit 20, 10", new MySQLDialect().getPagingSql(SQL, 10, 3));
		assertEquals(SQL + " limit 20, 10", new MySQL3Dialect().getPagingSql(SQL, 10, 3));
		assertEquals(SQL + " limit 10", new MySQLDialect().getPagingSql(SQL, 10, 1));
		// All four Oracle variants share the rownum wrapping; for page 3 of 10 the bounds are
		// rownum_ <= 3 * 10 = 30 and rownum_ > 20.
		Dialect[] oracle = { new OracleDialect(), new Oracle10gDialect(),
				new OracleDialect_NotTrimCharFields(), new Oracle10Dialect_NotTrimCharFields() };
		for (int i = 0; i < oracle.length; i++) {
			assertEquals("SELECT * FROM ( SELECT row_.*, rownum rownum_ FROM ( " + SQL
					+ " ) row_ ) WHERE rownum_ <= 30 AND rownum_ > 20", oracle[i].getPagingSql(SQL,
					10, 3));
			// The Oracle count query aliases its subquery without AS, unlike the dialects checked
			// below, since Oracle rejects AS before a table alias.
			assertEquals("SELECT count(1) AS record_count FROM (" + SQL + ") dorado_counttable",
					oracle[i].getCountSql(SQL));
		}
		// DB2 numbers rows with ROW_NUMBER() and, on page 1, keeps only the upper bound D_R_N <=
		// 10.
		assertEquals("SELECT * FROM (SELECT ROW_NUMBER() over () AS D_R_N, ROWS1.* FROM ( " + SQL
				+ " ) AS ROWS1) AS ROWS2 WHERE D_R_N <= 10", new DB2Dialect().getPagingSql(SQL, 10, 1));

		// Dialects without paging SQL: each reports it, still builds a count query with AS, and
		// throws UnsupportedOperationException when asked for a page.
		Dialect[] plain = { new DefaultDialect(), new HSQLDBDialect(), new InformixDialect(),
				new InterbaseDialect(), new MSSQLDialect(), new MSSQL_JTDS_Dialect(),
				new SybaseDialect(), new AccessDialect() };
		for (int i = 0; i < plain.length; i++) {
			assertFalse(plain[i].supportsPagingSql());
			assertEquals("SELECT count(1) AS record_count FROM (" + SQL + ") AS dorado_counttable",
					plain[i].getCountSql(SQL));
			try {
				plain[i].getPagingSql(SQL, 10, 1);
				fail();
			} catch (UnsupportedOperationException ex) {
				// expected
			}
		}
	}

	// paging bounds: a page that starts at the end of the rows is moved back to the last page
	@Test
	public void pagingHelperBounds() {
		// 10 per page, page 3, 20 rows: page 3 would start at row 20, which is the end, so it
		// moves back to page 2, rows 10 to 20.
		PagingHelper helper = new PagingHelper(10, 3, 20);
		assertEquals(2, helper.getPageIndex());
		assertEquals(10, helper.getFromIndex());
		assertEquals(20, helper.getToIndex());
		// 25 rows: page 3 starts at 20 < 25 and stays, ending at 25; 25 rows give ceil(25 / 10) =
		// 3 pages.
		helper = new PagingHelper(10, 3, 25);
		assertEquals(3, helper.getPageIndex());
		assertEquals(25, helper.getToIndex());
		assertEquals(3, helper.getPageCount());
		// No rows: the page falls back to 1, the range is empty and there are 0 pages.
		helper = new PagingHelper(10, 4, 0);
		assertEquals(1, helper.getPageIndex());
		assertEquals(0, helper.getToIndex());
		assertEquals(0, helper.getPageCount());
		// Without a row count, page 4 starts at (4 - 1) * 10 = 30 and the page count reported is
		// the requested page, 4.
		helper = new PagingHelper(10, 4);
		assertEquals(30, helper.getFromIndex());
		assertEquals(4, helper.getPageCount());
	}

	/**
	 * AutoSql dataset over ORDERS, grouped by ID and by the joined customer's NAME, summing AMOUNT
	 * as TOTAL and filtered on boolean PAID = true; querySqlPerDialect renders it in each dialect.
	 */
	private static AutoSqlDataset orders() throws Exception {
		return (AutoSqlDataset) DataTestSupport.dataset("AutoSql", "<Dataset originTable=\"ORDERS\">"
				+ "<Fields><Field name=\"ID\" group=\"true\"/>"
				+ "<Field name=\"CUSTOMER\" table=\"c\" originField=\"NAME\" group=\"true\"/>"
				+ "<Field name=\"TOTAL\" originField=\"AMOUNT\" aggregate=\"sum\"/></Fields>"
				+ "<Joins><Join name=\"c\" originTable=\"CUSTOMER\" keyFields=\"CUST_ID\""
				+ " sourceKeyFields=\"CUSTOMER_ID\"/></Joins>"
				+ "<MatchRules><MatchRule originField=\"PAID\" operator=\"=\" value=\"true\""
				+ " dataType=\"boolean\"/></MatchRules></Dataset>");
	}

	// Generated SELECT of an AutoSqlDataset: joins, aliases and literals per dialect
	@Test
	public void querySqlPerDialect() throws Exception {
		AutoSqlDataset orders = orders();
		new DB2Dialect();
		// Default rendering: ANSI LEFT OUTER JOIN, ID kept under its column name while CUSTOMER
		// and TOTAL get aliases, the boolean written as true, and GROUP BY listing field names.
		String sql = new DefaultDialect().generateQuerySql(orders, true);
		assertEquals("SELECT \n ORDERS.ID,\n c.NAME AS CUSTOMER,\n SUM(ORDERS.AMOUNT) AS TOTAL\n "
				+ "FROM \n ORDERS\n LEFT OUTER JOIN CUSTOMER c on (ORDERS.CUSTOMER_ID = c.CUST_ID)\n "
				+ "WHERE \n (ORDERS.PAID = true)\n GROUP BY \n ID,\n CUSTOMER\n ", sql);
		// Sybase produces exactly the default text.
		assertEquals(sql, new SybaseDialect().generateQuerySql(orders, true));

		// MySQL puts aliases in single quotes and writes the boolean as 1; MS SQL Server also
		// writes it as 1.
		sql = new MySQLDialect().generateQuerySql(orders, true);
		assertTrue(sql, sql.indexOf("c.NAME AS 'CUSTOMER',\n SUM(ORDERS.AMOUNT) AS 'TOTAL'") > 0);
		assertTrue(sql, sql.indexOf("(ORDERS.PAID = 1)") > 0);
		assertTrue(new MSSQLDialect().generateQuerySql(orders, true).indexOf("(ORDERS.PAID = 1)") > 0);

		// Oracle uses a comma join with the (+) outer-join marker, so the join condition moves
		// into WHERE ahead of the match rule.
		sql = new OracleDialect().generateQuerySql(orders, true);
		assertTrue(sql, sql.indexOf("FROM \n ORDERS,\nCUSTOMER c\nWHERE \n "
				+ "(ORDERS.CUSTOMER_ID = c.CUST_ID(+))\n  AND (\n (ORDERS.PAID = 1)") > 0);

		// DB2's generated query contains no line breaks at all.
		DB2Dialect db2 = new DB2Dialect();
		assertEquals(-1, db2.generateQuerySql(orders, true).indexOf('\n'));

		// With DISTINCT, MySQL gives no count SQL, while the default wraps the whole DISTINCT
		// query in a COUNT subquery.
		orders.setDistinct(true);
		assertNull(new MySQLDialect().generateCountSql(orders));
		assertTrue(new DefaultDialect().generateCountSql(orders).startsWith(
				"SELECT COUNT(1) AS record_count FROM (\n SELECT \n DISTINCT ORDERS.ID"));
	}

	// INSERT, UPDATE and DELETE of a DBDataset, Oracle with sequences and trimmed CHAR keys
	@Test
	public void updateSqlPerDialect() throws Exception {
		// Key field CODE, NAME mapped to column FULL_NAME, and LABEL taken from table X; LABEL is
		// left out of all write SQL because it does not belong to T.
		DBDataset dataset = (DBDataset) DataTestSupport.dataset("Sql", "<Dataset originTable=\"T\""
				+ " keyFields=\"CODE\"><Fields><Field name=\"CODE\"/><Field name=\"ID\"/>"
				+ "<Field name=\"NAME\" originField=\"FULL_NAME\"/><Field name=\"LABEL\" table=\"X\"/>"
				+ "</Fields></Dataset>");
		((DBField) dataset.getField("CODE")).setSqlDataType(Types.CHAR);
		// CODE was made a CHAR column above; that matters only to the Oracle dialect further down.
		DefaultDialect dialect = new DefaultDialect();
		assertEquals("INSERT INTO T (CODE, ID, FULL_NAME) VALUES (?,?,?)",
				dialect.generateInsertSql(dataset));
		// UPDATE sets every written field, the key included, and matches the row on the key.
		assertEquals("UPDATE T SET CODE=?, ID=?, FULL_NAME=? WHERE CODE=?",
				dialect.generateModifySql(dataset));
		assertEquals("DELETE FROM T WHERE CODE=?", dialect.generateDeleteSql(dataset));
		assertEquals("SELECT * FROM T WHERE CODE=?", dialect.generateRetrieveSql(dataset));

		// With a sequence name on ID, Oracle moves ID to the end of INSERT, fills it from
		// T_SEQ.nextval instead of a parameter and leaves it out of UPDATE.
		dataset.getField("ID").properties().setString("oracle.sequence", "T_SEQ");
		OracleDialect oracle = new OracleDialect();
		assertEquals("INSERT INTO T (CODE, FULL_NAME, ID) VALUES (?,?,T_SEQ.nextval)",
				oracle.generateInsertSql(dataset));
		// The CHAR key is compared through RTRIM because CHAR columns are blank-padded; the
		// NotTrimCharFields variant keeps the plain comparison.
		assertEquals("UPDATE T SET CODE=?, FULL_NAME=? WHERE RTRIM(CODE)=?",
				oracle.generateModifySql(dataset));
		assertEquals("DELETE FROM T WHERE RTRIM(CODE)=?", oracle.generateDeleteSql(dataset));
		assertEquals("DELETE FROM T WHERE CODE=?",
				new Oracle10Dialect_NotTrimCharFields().generateDeleteSql(dataset));
	}

	// Oracle and DB2 paging SQL run against a database; the added row number is no field
	@Test
	public void oracleAndDb2PagingRun() throws Exception {
		// Page 2 of size 3 over IDs 1 to 7 gives 4, 5, 6; the count of 7 comes from the count SQL,
		// and 2 fields show that rownum_ and D_R_N are not exposed.
		String[] sources = { "ora", "db2" };
		for (int i = 0; i < sources.length; i++) {
			Dataset dataset = DataTestSupport.dataset("Sql", "<Dataset dataSource=\"" + sources[i]
					+ "\"><sql>" + SQL + "</sql></Dataset>");
			dataset.setPageSize(3);
			dataset.setPageIndex(2);
			dataset.load();
			assertEquals(sources[i], "[4, 5, 6]", ModuleDatasetTest.values(dataset, "ID").toString());
			assertEquals(sources[i], 7, dataset.getPossibleRecordCount());
			assertEquals(sources[i], 2, dataset.getFieldCount());
		}
	}

	// An Oracle sequence fills the key on insert and through the key generator; the Oracle
	// datasets take their field labels from the column comments in design mode only
	@Test
	public void oracleSequencesAndColumnComments() throws Exception {
		// Loaded outside design mode, so NAME keeps its own name as label.
		Dataset dataset = DataTestSupport.dataset("OracleSql", "<Dataset dataSource=\"ora\""
				+ " originTable=\"T\" keyFields=\"ID\"><Fields><Field name=\"ID\"/>"
				+ "<Field name=\"NAME\"/></Fields><sql>" + SQL + "</sql></Dataset>");
		dataset.load();
		assertEquals("NAME", dataset.getField("NAME").getLabel());
		// Sequence set after load; the insert below gets its ID from T_SEQ.nextval, the first
		// value 50.
		dataset.getField("ID").properties().setString("oracle.sequence", "T_SEQ");
		Record record = dataset.insertRecord();
		record.setString("NAME", "n8");
		dataset.update();
		assertEquals("n8", DataTestSupport.query("ora", "SELECT NAME FROM T WHERE ID = :id", "id",
				new Integer(50)));

		// Next value of the same sequence, 51, returned as a string.
		KeyGenerator generator = new OracleSequenceKeyGenerator();
		assertEquals("51", generator.getKey(dataset, record, "T_SEQ"));

		// Sets the request attribute that puts the Oracle datasets in design mode; the
		// OracleAutoSql dataset then labels NAME from USER_COL_COMMENTS, and ID, which has no
		// comment row, keeps its name.
		DoradoContext.getContext().setAttribute(DoradoContext.REQUEST,
				"com.brivavia.dorado.desiger.ServiceForDesigner", Boolean.TRUE);
		dataset = DataTestSupport.dataset("OracleAutoSql", "<Dataset dataSource=\"ora\""
				+ " originTable=\"T\"/>");
		dataset.load();
		assertEquals("Full name", dataset.getField("NAME").getLabel());
		assertEquals("ID", dataset.getField("ID").getLabel());
	}
}

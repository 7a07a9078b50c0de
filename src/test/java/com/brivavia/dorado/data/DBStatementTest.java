/*
 * Runs DBStatement against the DATA_STAFF table of the example database, after
 * DataTestSupport.start has started the server and reset the context and transaction. The SQL is
 * either generated from a mode, a table and an optional key field, or given as text with :name
 * parameters. Parameters are set by name on the same statement between runs, and NULL_VALUE stands
 * for an SQL NULL. One test also builds a JDBC data source from XML with a loginTimeout attribute.
 */
package com.brivavia.dorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.ds.DataSourceConfigParser;
import com.brivavia.dorado.common.ds.JdbcDataSourceConfig;
import com.brivavia.dorado.data.db.DBStatement;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Ad-hoc statements on the example database (table DATA_STAFF).
 */
public class DBStatementTest {

	@Before
	public void start() throws Exception {
		DataTestSupport.start();
	}

	// A login timeout, which the pool does not support, leaves the data source usable
	@Test
	public void dataSourceWithLoginTimeoutConnects() throws Exception {
		// The data source is parsed with loginTimeout set to 5; getConnection must succeed, and
		// the connection is closed at once.
		XmlNode node = XmlFactory.createXmlBuilder().buildDocument("<DataSource type=\"JDBC\" name=\"timeout\""
				+ " driver=\"org.hsqldb.jdbc.JDBCDriver\" url=\"jdbc:hsqldb:mem:timeout\" user=\"SA\" password=\"\""
				+ " loginTimeout=\"5\"/>").getRootNode();
		((JdbcDataSourceConfig) DataSourceConfigParser.createDataSourceConfig(node)).getConnection().close();
	}

	// Generated INSERT with generated keys, SELECT, UPDATE and DELETE by key, plain SQL
	@Test
	public void statementsWithParameters() throws Exception {
		DBStatement statement = new DBStatement();
		// The INSERT takes its columns from the parameters set afterwards, and
		// executeAndReturnGeneratedKeys returns the key that the database assigned to STAFF_ID.
		statement.setSql(DBStatement.INSERT, "DATA_STAFF");
		statement.parameters().setString("STAFF_NAME", "Kim");
		statement.parameters().setString("DEPT_ID", "D3");
		statement.parameters().setString("SALARY", "1500");
		VariantSet keys = statement.executeAndReturnGeneratedKeys();
		String id = keys.getString("STAFF_ID");
		// The id is the assertion message; this table is expected to hand out keys of 100 or more.
		assertTrue(id, Integer.parseInt(id) >= 100);

		statement.setSql(DBStatement.UPDATE, "DATA_STAFF", "STAFF_ID");
		statement.parameters().setString("SALARY", "1600");
		statement.parameters().setString("STAFF_ID", id);
		// STAFF_ID is named as the key field, so exactly one row is updated, and execute returns
		// that count.
		assertEquals(1, statement.execute());

		statement.setSql(DBStatement.SELECT, "DATA_STAFF", "STAFF_ID");
		statement.parameters().setString("STAFF_ID", id);
		VariantSet row = statement.query();
		// Column names are matched regardless of case, and the DECIMAL salary reads back with two
		// decimals, 1600 giving 1600.00.
		assertEquals("Kim", row.getString("staff_name"));
		assertEquals("1600.00", row.getString("SALARY"));

		statement.setSql("SELECT STAFF_NAME FROM DATA_STAFF WHERE DEPT_ID = :dept ORDER BY STAFF_ID");
		statement.parameters().setString("dept", "D3");
		List rows = statement.queryForList();
		// Three D3 rows means the two already there plus the inserted one, which sorts last by
		// STAFF_ID.
		assertEquals(3, rows.size());
		assertEquals("Kim", ((VariantSet) rows.get(2)).getString("STAFF_NAME"));

		statement.setSql(DBStatement.DELETE, "DATA_STAFF");
		statement.parameters().setString("STAFF_ID", id);
		// Deleting by the key leaves the table as the other tests expect it.
		assertEquals(1, statement.execute());
		statement.close();
	}

	// the null marker turns a key condition into IS NULL, also when the key is not the first
	// parameter
	@Test
	public void nullMarkerOnKeyField() throws Exception {
		DBStatement statement = new DBStatement();
		try {
			statement.setSql(DBStatement.UPDATE, "DATA_STAFF", "DEPT_ID");
			statement.parameters().setString("SALARY", "2600");
			// The marker turns the key condition into DEPT_ID IS NULL; SALARY was set first, so
			// the key is not the first parameter, and exactly one row has no department.
			statement.parameters().setString("DEPT_ID", statement.NULL_VALUE);
			assertEquals(1, statement.execute());
			statement.parameters().setString("SALARY", "2500");
			// The second run keeps the bound marker and changes only the salary, again matching
			// one row.
			assertEquals(1, statement.execute());
		} finally {
			statement.close();
		}
	}

	// when the generated SQL changes between two runs, the parameters are still bound
	@Test
	public void parametersSurviveAChangedStatement() throws Exception {
		DBStatement statement = new DBStatement();
		try {
			statement.setSql(DBStatement.SELECT, "DATA_STAFF");
			// The marker yields an IS NULL condition and the next values yield equality, so the
			// generated SQL changes between runs while the parameters stay bound; no row has D8,
			// so query returns null.
			statement.parameters().setString("DEPT_ID", statement.NULL_VALUE);
			assertEquals("Mallory", statement.query().getString("STAFF_NAME"));
			statement.parameters().setString("DEPT_ID", "D3");
			assertEquals(2, statement.queryForList().size());
			statement.parameters().setString("DEPT_ID", "D8");
			assertNull(statement.query());
		} finally {
			statement.close();
		}
	}
}

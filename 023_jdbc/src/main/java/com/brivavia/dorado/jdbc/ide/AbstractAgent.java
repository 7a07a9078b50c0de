/*
 * Implements the agent operations over a JDBC DataSource and returns the results as DOM Documents.
 * The three listing methods each open their own connection and read their inputs from the
 * parameter map. They pass the database metadata to an abstract hook that builds the document, and
 * they close the connection in finally. Namespace and table name are first adjusted to the
 * database's identifier case. showTable reuses listTableColumns and can stamp a name on the root.
 * doCall and close give the hooks one place that always closes result sets.
 */
package com.brivavia.dorado.jdbc.ide;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

public abstract class AbstractAgent implements IAgent {
	@Override
	public Document listTables(Map<String, Object> parameters,
			DataSource dataSource) throws Exception {
		// The connection is closed in finally, so a hook must finish building its Document before
		// it returns and must not keep the metadata object.
		Connection conn = dataSource.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();

			// namespace stores value may be '' for null
			String namespace = (String) parameters.get(VAR_NAMESPACE);
			namespace = getStoresValue(namespace, dbmd);

			// namespace is null here when the parameter is missing or empty, because
			// getStoresValue maps both to null.
			return listTablesDocument(namespace, dbmd);
		} finally {
			conn.close();
		}
	}

	protected abstract Document listTablesDocument(String namespace,DatabaseMetaData dbmd) throws Exception;

	@Override
	public Document listTableColumns(Map<String, Object> parameters,
			DataSource dataSource) throws Exception {
		Connection conn = dataSource.getConnection();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();

			// namespace stores value may be '' for null
			String namespace = (String) parameters.get(VAR_NAMESPACE);
			namespace = getStoresValue(namespace, dbmd);

			String tableName = (String) parameters.get(VAR_TABLE_NAME);
			// The table name gets the same case adjustment, e.g. "orders" becomes "ORDERS" on a
			// database that stores upper-case identifiers.
			tableName = getStoresValue(tableName, dbmd);

			return listColumnsDocument(namespace, tableName, dbmd);
		} finally {
			conn.close();
		}
	}

	protected abstract Document listColumnsDocument(String namespace,String tableName, DatabaseMetaData dbmd) throws Exception;

	@Override
	public Document listSqlColumns(Map<String, Object> parameters,
			DataSource dataSource) throws Exception {
		// The query text is run as given, and only its result-set metadata is passed to the hook;
		// no rows are read.
		String columnsSql = (String) parameters.get(VAR_COLUMNS_SQL);
		Connection conn = dataSource.getConnection();
		try{
			DatabaseMetaData dbmd = conn.getMetaData();

			Statement stmt = conn.createStatement();
			try{
				ResultSet rs = stmt.executeQuery(columnsSql);
				ResultSetMetaData rsmd = rs.getMetaData();
				// The nesting closes the result set, then the statement, then the connection, even
				// when the hook throws.
				try{
					return listColumnsDocument(rsmd, dbmd);
				}finally{
					close(rs);
				}
			}finally{
				stmt.close();
			}
		}finally{
			conn.close();
		}
	}
	
	protected abstract Document listColumnsDocument(ResultSetMetaData rsmd,DatabaseMetaData dbmd) throws Exception;
	
	@Override
	public Document showTable(Map<String, Object> parameters,
			DataSource dataSource) throws Exception {
		// Only a Boolean TRUE under "setName" enables naming; a String "true" takes the plain
		// branch.
		if (Boolean.TRUE.equals(parameters.get("setName"))) {
			Document document = listTableColumns(parameters, dataSource);
			
			String namespace = (String) parameters.get(VAR_NAMESPACE);
			String tableName = (String) parameters.get(VAR_TABLE_NAME);
			// createTableName gets the raw parameters, not the case-adjusted ones used for the
			// lookup. DefaultAgent throws here, so naming needs a subclass that overrides it.
			String name = createTableName(namespace, tableName);
			document.getDocumentElement().setAttribute("name", name);
			
			return document;
		}else{
			return listTableColumns(parameters, dataSource);
		}
	}
	
	protected abstract String createTableName(String namespace,String tableName);

	/**
	 * catalog , schema 需要按数据库的 <b>大小写特性</b> 进行设置
	 */
	String getStoresValue(String value, DatabaseMetaData dbmd) throws Exception {
		// Null or empty input returns null, which JDBC metadata calls read as no filter. Case is
		// changed only when the database does not support mixed-case identifiers. For example,
		// "MySchema" becomes "myschema" or "MYSCHEMA", depending on which case the database
		// stores. If it reports neither, the value passes through unchanged.
		if (StringUtils.isNotEmpty(value)) {
			if (!dbmd.supportsMixedCaseIdentifiers()) {
				if (dbmd.storesLowerCaseIdentifiers()) {
					return value.toLowerCase();
				} else if (dbmd.storesUpperCaseIdentifiers()) {
					return value.toUpperCase();
				}
			}
			return value;
		} else {
			return null;
		}
	}
	
	protected Document newDocument() throws ParserConfigurationException{
		// Each call makes a new factory and returns an empty Document with no root element;
		// callers append their own root.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);
		return factory.newDocumentBuilder().newDocument(); 
	}
	
	protected void close(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// A close failure is printed rather than thrown, so it cannot replace an exception
				// already leaving the caller's try.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The caller passes an already open result set, usually created inline as the argument. It is
	 * closed after the callback returns or throws.
	 */
	protected <T> T doCall(ResultSet rs, ResultSetCallback<T> callback)
			throws Exception {
		try {
			return callback.call(rs);
		} finally {
			close(rs);
		}
	}
	
	/**
	 * Per-row logic supplied by anonymous classes in subclasses; its return value becomes doCall's
	 * result.
	 */
	protected static interface ResultSetCallback<T> {
		T call(ResultSet rs) throws Exception;
	}
}

/*
 * Builds and runs one SQL statement against a named data source. The SQL is either raw text or
 * generated from a type keyword, a table and optional key fields, with column lists taken from the
 * parameter set. prepareStatement renders the SQL through getSql and reuses the open
 * PreparedStatement when the text and generated-key need are unchanged; otherwise it reopens the
 * statement on the current transaction's connection. Each execute or query call then binds the
 * parameters through the helper, runs the statement and turns result rows into VariantSets. setSql
 * and close clear the parameters and release the statement and connection.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.common.Transaction;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.db.dialect.Dialect;
import com.brivavia.dorado.data.db.utils.StatementHelper;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class DBStatement {
	public final String NULL_VALUE = "$null";
	
	/**
	 * A null type selects raw-SQL mode: getSql falls back to the stored sql string when type
	 * matches none of the four keywords, which are compared case-insensitively.
	 */
	public static final String UNKNOWN = null;
	public static final String SELECT = "SELECT";
	public static final String INSERT = "INSERT";
	public static final String UPDATE = "UPDATE";
	public static final String DELETE = "DELETE";

	private String dataSource;
	private Dialect dialect;

	private String sql;
	private ParameterSet parameters = new ParameterSet();

	private String type, table, keyFields;

	private Connection connection;
	private PreparedStatement statement;
	private StatementHelper StatementHelper;
	/**
	 * These hold the SQL text and generated-key flag the open statement was prepared with;
	 * prepareStatement compares against them to decide whether the statement can be reused.
	 */
	private String currentSql;
	private boolean currentRetrieveGeneratedKey;

	private String dbCharSet, logicCharSet;
	/**
	 * True only when both charset names are non-empty and differ, for example database ISO-8859-1
	 * against JVM UTF-8; then string parameters and results are translated between them.
	 */
	private boolean needToTranslateCharSet;

	public DBStatement() {
	}

	public DBStatement(String sql) {
		setSql(sql);
	}

	public DBStatement(String dataSource, String sql) {
		setDataSource(dataSource);
		setSql(sql);
	}

	public void setDataSource(String dataSource) {
		// Refused while a statement is open, because that statement's connection and dialect
		// belong to the previous data source.
		if (statement != null) {
			throw new IllegalStateException("Can not set \"dataSource\" at this time!");
		}

		this.dataSource = dataSource;
		dialect = ConnectionHelper.getDialect(dataSource);

		logicCharSet = System.getProperty("file.encoding");
		dbCharSet = ConnectionHelper.getCharSet(dataSource);
		needToTranslateCharSet = (StringHelper.isNotEmpty(dbCharSet)
				&& StringHelper.isNotEmpty(logicCharSet) && !dbCharSet
				.equals(logicCharSet));
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setSql(String type, String table) {
		setSql(type, table, null);
	}

	
	/**
	 * Switches to generated-SQL mode. Like setSql(String), it first calls close, which clears all
	 * parameters, so parameters must be added after this call.
	 */
	public void setSql(String type, String table, String keyFields) {
		close();

		if(table == null){
			throw new IllegalArgumentException("\"table\" can not be empty!");
		}
		// UPDATE needs key fields to separate the SET columns from the WHERE columns.
		if(UPDATE.equalsIgnoreCase(type) && keyFields == null){
			throw new IllegalArgumentException("\"keyFields\" can not be empty for UPDATE statement!");
		}
		
		this.type = type;
		this.table = table;
		this.keyFields = keyFields;
		
		this.sql = null;
	}

	public void setSql(String sql) {
		close();
		
		this.type = null;
		this.table = null;
		this.keyFields = null;

		this.sql = sql;
	}

	/**
	 * Without keyFields every parameter becomes a condition; with keyFields only the listed names
	 * do, looked up by name. For example, parameters ID=5 and NAME=$null with no keyFields give "
	 * WHERE ID = :ID AND NAME IS NULL"; with no parameters the result is empty and no WHERE is
	 * added.
	 */
	private String getWhereClause(){
		
		StringBuffer sql = new StringBuffer();
		
		if(keyFields == null){
			int count = parameters.count();
			if(count > 0){
				sql.append(" WHERE ");
			}
			for(int i=0;i<count;i++){
				String field = parameters.indexToName(i);
				if(i > 0){
					sql.append(" AND");
				}
				// a parameter holding NULL_VALUE is matched with IS NULL
				if(NULL_VALUE.equals(parameters.getString(i))){
					sql.append(" " + field + " IS NULL");
				}else{
					sql.append(" " + field + " = :" + field);
				}
			}
		}else{		
			sql.append(" WHERE ");
			// Key names are split on commas only, without trimming, so they must match parameter
			// names exactly as written.
			String[] fields = StringUtils.split(keyFields, ',');
			for(int i=0;i<fields.length;i++){
				String field = fields[i];
				if(i > 0){
					sql.append(" AND");
				}
				if(NULL_VALUE.equals(parameters.getString(field))){
					sql.append(" " + field + " IS NULL");
				}else{
					sql.append(" " + field + " = :" + field);
				}
			}
		}
		return sql.toString();
	}
	/**
	 * Generated output depends on the current parameters, so changing their count, order or null
	 * markers changes the SQL text and forces a new statement.
	 */
	public String getSql() {
		StringBuffer sql = new StringBuffer();
			if (SELECT.equalsIgnoreCase(type)) {
				sql.append("SELECT * FROM " + table);
				sql.append(getWhereClause());
			} else if (INSERT.equalsIgnoreCase(type)) {
				// Columns and placeholders follow parameter order: parameters A and B give "INSERT
				// INTO T (A,B) VALUES (:A,:B)".
				sql.append("INSERT INTO " + table);
				int count = parameters.count();
				if(count == 0){
					throw new IllegalStateException("Can not generate INSERT statement!\nNo parameter found!");
				}
				sql.append(" (");
				for(int i=0;i<count;i++){
					String field = parameters.indexToName(i);
					if(i > 0){
						sql.append(",");
					}
					sql.append(field);
				}
				sql.append(") VALUES (");
				for(int i=0;i<count;i++){
					String field = parameters.indexToName(i);
					if(i > 0){
						sql.append(",");
					}
					sql.append(":" + field);
				}
				sql.append(")");
			} else if (UPDATE.equalsIgnoreCase(type)) {
				sql.append("UPDATE " + table);
				int count = parameters.count();
				if(count == 0){
					throw new IllegalStateException("Can not generate UPDATE statement!\nNo parameter found!");
				}
				// Every non-key parameter goes to SET; for example, keyFields "ID" with parameters
				// ID and NAME give "UPDATE T SET NAME = :NAME WHERE ID = :ID".
				List fields = new ArrayList();
				String[] keys = StringUtils.split(keyFields, ',');
				for(int i=0;i<count;i++){
					String field = parameters.indexToName(i);
					if(ArrayUtils.indexOf(keys, field) < 0){
						fields.add(field);
					}
				}
				count = fields.size();
				if(count == 0){
					throw new IllegalStateException("Can not generate SET section for UPDATE statement!");
				}
				sql.append(" SET");
				for(int i=0;i<count;i++){
					String field = (String)fields.get(i);
					if(i > 0){
						sql.append(",");
					}
					sql.append(" " + field + " = :" + field);
				}
				sql.append(getWhereClause());
			} else if (DELETE.equalsIgnoreCase(type)) {
				sql.append("DELETE FROM " + table);
				sql.append(getWhereClause());
			}else{
				if (this.sql != null) {
					sql.append(this.sql);
				}
			}
			return sql.toString();
	}

	private void prepareStatement(boolean retrieveGeneratedKey)
			throws Exception {
		String sql = getSql();
		if (StringHelper.isEmpty(sql)) {
			throw new IllegalArgumentException("\"sql\" can not be empty!");
		}

		// Reopens when the rendered SQL differs, or when generated keys are now needed but were
		// not requested before; a statement prepared with generated keys is reused for plain
		// calls.
		if (statement != null && (!sql.equals(currentSql)
				|| (retrieveGeneratedKey && !currentRetrieveGeneratedKey))) {
			closeStatement();
		}

		if (statement == null) {
			// Without a prior setDataSource, dialect and charsets are loaded for a null data
			// source name.
			if (dialect == null) {
				setDataSource(null);
			}

			Transaction transaction = TransactionManager.getTransaction();
			// The connection comes from the current transaction and is held until closeStatement.
			connection = transaction.getConnection(dataSource);
			StatementHelper = new StatementHelper(sql, dialect);
			statement = StatementHelper.getPreparedStatement(connection,
					retrieveGeneratedKey);

			currentSql = sql;
			currentRetrieveGeneratedKey = retrieveGeneratedKey;
		}
	}

	public int execute() throws Exception {
		prepareStatement(false);

		// Charset names are passed only when translation is needed; otherwise both are null.
		StatementHelper.resolveParameters(statement, parameters,
				(needToTranslateCharSet ? dbCharSet : null),
				(needToTranslateCharSet ? logicCharSet : null));

		return statement.executeUpdate();
	}

	public VariantSet executeAndReturnGeneratedKeys() throws Exception {
		VariantSet result = null;
		prepareStatement(true);

		StatementHelper.resolveParameters(statement, parameters,
				(needToTranslateCharSet ? dbCharSet : null),
				(needToTranslateCharSet ? logicCharSet : null));

		int rowCount = statement.executeUpdate();
		// Keys are read only when exactly one row was affected; otherwise, or when the key result
		// set is empty, null is returned.
		if (rowCount == 1) {
			ResultSet rs = statement.getGeneratedKeys();
			if (rs.next()) {
				result = new VariantSet();

				ResultSetMetaData rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();
				for (int i = 0; i < count; i++) {
					String name = rsmd.getColumnName(i + 1);
					String value = rs.getString(name);
					if (needToTranslateCharSet && value != null) {
						value = StringHelper.translate(value, dbCharSet,
								logicCharSet);
					}

					result.setString(name, value);
				}
			}
		}
		return result;
	}

	/**
	 * Builds a case-insensitive map of one row, reading each column as a string by its name and
	 * translating it to the JVM charset when needed.
	 */
	private VariantSet generateVariantSet(final ResultSet rs,
			final ResultSetMetaData rsmd) throws SQLException,
			UnsupportedEncodingException {
		VariantSet variants = new CaseInsensitiveVariantSet();
		final int count = rsmd.getColumnCount();
		for (int i = 0; i < count; i++) {
			String name = rsmd.getColumnName(i + 1);
			String value = rs.getString(name);
			if (needToTranslateCharSet && value != null) {
				value = StringHelper.translate(value, dbCharSet, logicCharSet);
			}
			variants.setString(name, value);
		}
		return variants;
	}

	public VariantSet query() throws Exception {
		prepareStatement(false);

		StatementHelper.resolveParameters(statement, parameters,
				(needToTranslateCharSet ? dbCharSet : null),
				(needToTranslateCharSet ? logicCharSet : null));

		final ResultSet rs = statement.executeQuery();
		// Only the first row is returned; null means no row matched.
		if (rs.next()) {
			final ResultSetMetaData rsmd = rs.getMetaData();
			return generateVariantSet(rs, rsmd);
		}
		return null;
	}

	public List queryForList() throws Exception {
		prepareStatement(false);

		StatementHelper.resolveParameters(statement, parameters,
				(needToTranslateCharSet ? dbCharSet : null),
				(needToTranslateCharSet ? logicCharSet : null));

		final ResultSet rs = statement.executeQuery();
		// Metadata is read once and reused for every row; an empty result gives an empty list, not
		// null.
		final ResultSetMetaData rsmd = rs.getMetaData();
		List list = new ArrayList();
		while (rs.next()) {
			list.add(generateVariantSet(rs, rsmd));
		}
		return list;
	}

	public ParameterSet parameters() {
		return parameters;
	}

	/**
	 * Clears the parameters as well as releasing the statement, so new parameters must be set
	 * before the next execute or query.
	 */
	public void close() {
		parameters.clear();
		closeStatement();
	}

	private void closeStatement() {
		// Clearing currentSql forces prepareStatement to open a new statement next time.
		currentSql = null;

		if (statement != null) {
			try {
				// Statement and connection are closed only while the connection is still open; the
				// fields are nulled in every case.
				if (!connection.isClosed()) {
					statement.close();
					connection.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				statement = null;
				connection = null;
			}
		}
	}

}

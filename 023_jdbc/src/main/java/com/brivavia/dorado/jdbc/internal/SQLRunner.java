/*
 * Runs insert, update, delete, query and paged statements against the named-parameter JDBC
 * operations of the given DAO. Write statements first check that their parallel column, property
 * and value arrays line up, then bind each value by property name with an explicit SQL type.
 * Inserts may read back a generated key and write the key values into the statement's record.
 * Queries map rows through the statement's row mapper. Paging runs the select and then a separate
 * count query with the same parameters.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.exception.SqlPropertiesLengthNotEqualsException;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.IJdbcType;
import com.brivavia.dorado.jdbc.iapi.ISQLRunner;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTableColumn;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IRecordRowMapper;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQL;
import com.brivavia.dorado.jdbc.iapi.sql.PageSQL;
import com.brivavia.dorado.jdbc.iapi.sql.ParameterSource;
import com.brivavia.dorado.jdbc.iapi.sql.QuerySQL;

import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * 用于执行SQL的辅助类。
 * 
 * 
 */
public class SQLRunner implements ISQLRunner {

	@Override
	public void execute(IInsertSQL sql, IJdbcDao jdbcDao) {
		String[] columns = sql.getColumns();
		String[] properties = sql.getProperties();
		Object[] values = sql.getValues();
		Integer[] columnTypes = sql.getColumnTypes();

		// Columns, properties and values are read by one shared index in the loops below, so their
		// lengths must match before any binding starts.
		if (columns.length != properties.length
				|| properties.length != values.length) {
			throw new SqlPropertiesLengthNotEqualsException("columns",
					"properties", "values");
		}

		String[] keyColumns = sql.getKeyColumns();
		String[] keyProperties = sql.getKeyProperties();
		Object[] keyValues = sql.getKeyValues();
		Integer[] keyTypes = sql.getKeyTypes();

		if (keyColumns.length != keyProperties.length
				|| keyProperties.length != keyValues.length) {
			throw new SqlPropertiesLengthNotEqualsException("keyColumns",
					"keyProperties", "keyValues");
		}

		String identityColumn = null;
		String identityProperty = null;

		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
		// The key at the identity column index is left unbound so the database can generate it;
		// its column and property names are kept for reading the key back. Every other key is
		// bound under its property name.
		for (int i = 0; i < keyColumns.length; i++) {
			Object dbValue = keyValues[i];
			if (i == sql.getIdentityColumnIndex()) {
				identityColumn = keyColumns[i];
				identityProperty = keyProperties[i];
			} else {
				parameterSource.addValue(keyProperties[i], dbValue, keyTypes[i]);
			}
		}

		for (int i = 0; i < columns.length; i++) {
			Object dbValue = values[i];
			parameterSource.addValue(properties[i], dbValue, columnTypes[i]);
		}

		Table table = sql.getTable();
		String sqlClause = sql.getSql();
		Object identityValue = null;

		// Without an identity column a plain update is enough; otherwise a key holder collects the
		// generated key, which the identity column's JDBC type converts when the column has one.
		if (identityColumn == null) {
			jdbcDao.getOperations().update(sqlClause, parameterSource);
		} else {
			GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
			jdbcDao.getOperations().update(sqlClause, parameterSource,
					keyHolder);

			identityValue = keyHolder.getKey();
			IJdbcType jdbcType = ((AbstractTableColumn) table
					.getColumn(identityColumn)).getJdbcType();
			if (jdbcType != null) {
				identityValue = jdbcType.fromDB(identityValue);
			}
		}

		// Copies keys back into the statement's record: supplied key values go under their own
		// properties, and the generated value goes under the identity property, so the caller's
		// record holds the key after the insert. If no key index equals the identity index, the
		// identity branch never runs.
		Record record = sql.getRecord();
		for (int i = 0; i < keyColumns.length; i++) {
			if (i != sql.getIdentityColumnIndex()) {
				Object value = keyValues[i];
				String property = keyProperties[i];
				record.set(property, value);
			} else {
				record.set(identityProperty, identityValue);
			}
		}
	}

	@Override
	public void execute(IUpdateSQL sql, IJdbcDao jdbcDao) {
		String[] columns = sql.getColumns();
		String[] properties = sql.getProperties();
		Object[] values = sql.getValues();
		Integer[] columnTypes = sql.getColumnTypes();

		if (columns.length != properties.length
				|| properties.length != values.length) {
			throw new SqlPropertiesLengthNotEqualsException("columns",
					"properties", "values");
		}

		// A statement that brings its own parameter source only has the column values added to it;
		// otherwise a fresh source is built from both columns and keys.
		ParameterSource parameterSource = sql.getParameterSource();

		if (parameterSource == null) {
			String[] keyColumns = sql.getKeyColumns();
			String[] keyProperties = sql.getKeyProperties();
			Object[] keyValues = sql.getKeyValues();
			Integer[] keyTypes = sql.getKeyTypes();

			if (keyColumns.length != keyProperties.length
					|| keyProperties.length != keyValues.length) {
				throw new SqlPropertiesLengthNotEqualsException("keyColumns",
						"keyProperties", "keyValues");
			}

			parameterSource = new ParameterSource();

			for (int i = 0; i < columns.length; i++) {
				parameterSource.setValue(properties[i], values[i],
						columnTypes[i]);
			}
			// Key parameters carry a K_ prefix, so a key property that is also an updated column,
			// for example id, binds as both id and K_id without one overwriting the other.
			for (int i = 0; i < keyColumns.length; i++) {
				parameterSource.setValue(
						"K_" + keyProperties[i],
						keyValues[i], keyTypes[i]);
			}
		} else {
			for (int i = 0; i < columns.length; i++) {
				parameterSource.setValue(properties[i], values[i],
						columnTypes[i]);
			}
		}

		String sqlClause = sql.getSql();
		jdbcDao.getOperations().update(sqlClause, parameterSource);
	}

	@Override
	public void execute(IDeleteSQL sql, IJdbcDao jdbcDao) {
		// Delete binds only columns, properties and values; a parameter source already on the
		// statement is used unchanged and the arrays are not checked.
		ParameterSource parameterSource = sql.getParameterSource();

		if (parameterSource == null) {
			String[] columns = sql.getColumns();
			String[] properties = sql.getProperties();
			Object[] values = sql.getValues();
			Integer[] columnTypes = sql.getColumnTypes();

			if (columns.length != properties.length
					|| properties.length != values.length) {
				throw new SqlPropertiesLengthNotEqualsException("columns",
						"properties", "values");
			}

			parameterSource = new ParameterSource();

			for (int i = 0; i < columns.length; i++) {
				parameterSource.setValue(properties[i], values[i],
						columnTypes[i]);
			}
		}
		String sqlClause = sql.getSql();
		jdbcDao.getOperations().update(sqlClause, parameterSource);
	}

	@Override
	public Collection<Record> execute(QuerySQL querySQL, IJdbcDao jdbcDao) {
		String sql = querySQL.getSql();
		ParameterSource parameterSource = querySQL.getParameterSource();
		IRecordRowMapper rowMapper = querySQL.getRowMapper();
		// The statement's own row mapper builds each record from the result set.
		List<Record> rs = jdbcDao.getOperations().query(sql, parameterSource,
				rowMapper);
		return rs;
	}

	@Override
	public PageSQL.Result execute(PageSQL pageSQL, IJdbcDao jdbcDao) {
		// The page rows and the total count come from two separate queries that share one
		// parameter source; the count uses the statement's count SQL.
		List<Record> rs = executePageResult(pageSQL, jdbcDao);
		int count = executePageRecordCount(pageSQL, jdbcDao);
		PageSQL.Result result = new PageSQL.Result(rs, count);
		return result;
	}

	protected List<Record> executePageResult(PageSQL pageSQL,
			IJdbcDao jdbcDao) {
		String selectSql = pageSQL.getSql();
		ParameterSource parameterSource = pageSQL.getParameterSource();
		IRecordRowMapper rowMapper = pageSQL.getRowMapper();
		NamedParameterJdbcOperations oper = jdbcDao.getOperations();
		List<Record> rs = oper.query(selectSql, parameterSource,
				rowMapper);
		return rs;
	}

	protected int executePageRecordCount(PageSQL pageSQL,
			IJdbcDao jdbcDao) {
		String countSql = pageSQL.getCountSql();
		ParameterSource parameterSource = pageSQL.getParameterSource();
		NamedParameterJdbcOperations oper = jdbcDao.getOperations();
		// queryForInt expects the count SQL to return a single row with a single numeric column.
		int count = oper.queryForInt(countSql, parameterSource);
		return count;
	}
}

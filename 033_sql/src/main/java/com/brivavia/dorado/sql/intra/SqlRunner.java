/*
 * Turns insert, update and delete descriptors into positional-placeholder SQL and runs it through
 * the DAO's JdbcOperations, and runs query and paging descriptors through the DAO's
 * named-parameter operations. Each store path first checks the table and key columns and assembles
 * the text with SqlBuffer. It then pairs values with JDBC types in InnerPreparedStatementCreator
 * and hands a StoreArguments bundle to executeStore. An insert with an identity column also reads
 * the generated key back into its descriptor. Paging picks dialect paging SQL or result scrolling,
 * and a record count of -1 means no count was computed.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.sql.exception.MissingKeyColumnException;
import com.brivavia.dorado.sql.exception.MissingTableException;
import com.brivavia.dorado.sql.iapi.IRecordRowMapper;
import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.ISqlDialect;
import com.brivavia.dorado.sql.iapi.ISqlRunner;
import com.brivavia.dorado.sql.iapi.ParameterSource;
import com.brivavia.dorado.sql.iapi.sql.DeleteSql;
import com.brivavia.dorado.sql.iapi.sql.InsertSql;
import com.brivavia.dorado.sql.iapi.sql.PagingSql;
import com.brivavia.dorado.sql.iapi.sql.PagingSql.Result;
import com.brivavia.dorado.sql.iapi.sql.QuerySql;
import com.brivavia.dorado.sql.iapi.sql.SqlBuffer;
import com.brivavia.dorado.sql.iapi.sql.UpdateSql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class SqlRunner implements ISqlRunner {
	
	/**
	 * One placeholder is emitted per column, and the creator binds by position, so getValues and
	 * getColumnTypes must line up index by index with getColumns.
	 */
	public void run(InsertSql insertSql, ISqlDao sqlDao) {
		String table = insertSql.getTable();
		if (table == null || table.length() == 0) {
			throw new MissingTableException();
		}
		
		SqlBuffer sqlBuffer = new SqlBuffer()
				.rSpace("insert into", table);
		
		String[] columns = insertSql.getColumns();
		sqlBuffer.bracktColumns(columns)
				.lrSpace("values")
				.bracketPlaceholders(columns.length);
		
		Object[] args = insertSql.getValues();
		int[] argTypes = insertSql.getColumnTypes();
		
		String identityColumn = insertSql.getIdentityColumn();
		
		String isql = sqlBuffer.toString();
		PreparedStatementCreator psc = new InnerPreparedStatementCreator(isql, args, argTypes);
		StoreArguments arguments = new StoreArguments();
		arguments.sqlDao = sqlDao;
		arguments.psc = psc;
		arguments.type = "INSERT-SQL";
		arguments.sql = isql;
		
		// With no identity column the key holder stays null, which makes executeStore call the
		// plain update overload without collecting keys.
		if (identityColumn == null) {
			executeStore(arguments);
		} else {
			KeyHolder keyHolder = new GeneratedKeyHolder();
			arguments.keyHolder = keyHolder;
			executeStore(arguments);
			// The key collected by the holder is written back into the descriptor so the caller
			// can read the new row's identity after run returns.
			Number key = keyHolder.getKey();
			insertSql.setIdentityValue(key);
		}
	}
	
	/**
	 * The SET placeholders come before the WHERE placeholders, so bound values must follow the
	 * same order: columns {name, age} with key {id} bind as [name, age, id].
	 */
	public void run(UpdateSql updateSql, ISqlDao sqlDao) {
		String table = updateSql.getTable();
		if (table == null || table.length() == 0) {
			throw new MissingTableException();
		}
		
		String[] keyColumns = updateSql.getKeyColumns();
		if (keyColumns == null || keyColumns.length == 0) {
			throw new MissingKeyColumnException();
		}
		
		SqlBuffer sqlBuffer = new SqlBuffer()
				.rSpace("update", table, "set");
		
		String[] columns = updateSql.getColumns();
		sqlBuffer.eqPlaceholders(columns);
			
		sqlBuffer.lrSpace("where");
		
		// Each key column becomes "col=?", and the parts are joined with " and ", so keys {id,
		// ver} yield "id=? and ver=?".
		String[] keyExprs = new String[keyColumns.length];
		for (int i=0; i<keyColumns.length; i++) {
			keyExprs[i] = keyColumns[i] + "=?";
		}
		sqlBuffer.join(" and ", keyExprs);
		
		Object[] values = updateSql.getValues();
		
		Object[] keyValues = updateSql.getKeyValues();
		// Values and key values are concatenated in placeholder order, and their types are
		// concatenated the same way, because binding is purely positional.
		Object[] args = new Object[values.length + keyValues.length];
		System.arraycopy(values, 0, args, 0, values.length);
		System.arraycopy(keyValues, 0, args, values.length, keyValues.length);
		
		int[] columnTypes = updateSql.getColumnTypes();
		int[] keyColumnTypes = updateSql.getKeyColumnTypes();
		int[] argTypes = new int[columnTypes.length + keyColumnTypes.length];
		System.arraycopy(columnTypes, 0, argTypes, 0, columnTypes.length);
		System.arraycopy(keyColumnTypes, 0, argTypes, columnTypes.length, keyColumnTypes.length);
		
		String isql = sqlBuffer.toString();
		PreparedStatementCreator psc = new InnerPreparedStatementCreator(isql, args, argTypes);
		
		StoreArguments arguments = new StoreArguments();
		arguments.sqlDao = sqlDao;
		arguments.psc = psc;
		arguments.type = "UPDATE-SQL";
		arguments.sql = isql;
		
		executeStore(arguments);
	}
	
	/**
	 * An empty condition-column list is rejected, so every statement built here carries a where
	 * clause.
	 */
	public void run(DeleteSql deleteSql, ISqlDao sqlDao) {
		String table = deleteSql.getTable();
		if (table == null || table.length() == 0) {
			throw new MissingTableException();
		}
		
		String[] columns = deleteSql.getColumns();
		if (columns == null || columns.length == 0) {
			throw new MissingKeyColumnException();
		}
		
		SqlBuffer sqlBuffer = new SqlBuffer()
				.space("delete", "from");
		
		sqlBuffer.lrSpace(table, "where");
		
		String[] exprs = new String[columns.length];
		for (int i=0; i<columns.length; i++) {
			exprs[i] = columns[i] + "=?";
		}
		sqlBuffer.join(" and ", exprs);
		
		Object[] args = deleteSql.getValues();
		int[] argTypes = deleteSql.getColumnTypes();
		
		String isql = sqlBuffer.toString();
		PreparedStatementCreator psc = new InnerPreparedStatementCreator(isql, args, argTypes);
		StoreArguments arguments = new StoreArguments();
		arguments.sqlDao = sqlDao;
		arguments.psc = psc;
		arguments.type = "DELETE-SQL";
		arguments.sql = isql;
		
		executeStore(arguments);
	}
	
	public Collection<Record> run(QuerySql querySql, ISqlDao sqlDao) {
		QueryArguments arguments = new QueryArguments();
		arguments.querySql = querySql;
		arguments.sqlDao = sqlDao;
		arguments.type = "QUERY-SQL";
		List<Record> rs = executeQueryRecords(arguments);
		return rs;
	}
	
	/**
	 * The type label is not set here; executePagingBySql assigns it before each of its two
	 * queries.
	 */
	public Result run(PagingSql pagingSql, ISqlDao sqlDao) {
		QueryArguments arguments = new QueryArguments();
		arguments.querySql = pagingSql;
		arguments.sqlDao = sqlDao;
		
		Result result;
		ISqlDialect dialect = sqlDao.getSqlDialect();
		if (dialect.supportsPagingSql()) {
			result = executePagingBySql(arguments);
		} else {
			result = executePagingByScroll(arguments);
		}
		return result;
	}
	
	/**
	 * Carries the DAO, the query descriptor and a label between the query helpers;
	 * executePagingBySql overwrites the label between its row query and its count query.
	 */
	protected static class QueryArguments {
		protected ISqlDao sqlDao;
		protected QuerySql querySql;
		protected String type;
	}
	
	protected Result executePagingBySql(QueryArguments arguments) {
		arguments.type = "PAGING-SQL";
		List<Record> rs = executeQueryRecords(arguments);
		arguments.type = "COUNT-SQL";
		int count = executeRecordsCount(arguments);
		Result result = new Result(rs, count);
		return result;
	}
	
	/**
	 * There are three outcomes. A non-empty count SQL means scroll for rows, then run a separate
	 * count query. Counting without count SQL lets scrollPaging produce rows and count together.
	 * No counting means the rows come back with -1.
	 */
	protected Result executePagingByScroll(QueryArguments arguments) {
		PagingSql pagingSql = (PagingSql) arguments.querySql;
		String sql = pagingSql.getSql();
		ParameterSource parameterSource = pagingSql.getParameterSource();
		IRecordRowMapper rowMapper = pagingSql.getRowMapper();
		ISqlDao sqlDao = arguments.sqlDao;
		
		if (pagingSql.isComputeRecordsCount()) {
			String countSql = pagingSql.getCountSql();
			if (!StringUtils.isEmpty(countSql)) {
				List<Record> records = sqlDao.getSqlOperations().scroll(
						sql, parameterSource, rowMapper,
						pagingSql.getFirstIndex(), pagingSql.getMaxResults()
				);
				
				int count = executeRecordsCount(arguments);
				return new Result(records, count);
			} else {
				Result result = sqlDao.getSqlOperations().scrollPaging(
						sql, parameterSource, rowMapper,
						pagingSql.getFirstIndex(), pagingSql.getMaxResults()
				);
				return result;
			}
		} else {
			List<Record> records = sqlDao.getSqlOperations().scroll(
					sql, parameterSource, rowMapper,
					pagingSql.getFirstIndex(), pagingSql.getMaxResults()
			);
			return new Result(records, -1);
		}
	}
	
	protected List<Record> executeQueryRecords(QueryArguments arguments) {
		QuerySql querySql = arguments.querySql;
		String sql = querySql.getSql();
		List<Record> rs = queryRecords(
				arguments.sqlDao,
				sql,
				querySql.getParameterSource(),
				querySql.getRowMapper()
		);
		return rs;
	}
	
	/**
	 * Casts to PagingSql, so only paging descriptors may reach this method. It returns -1 unless
	 * counting is requested and a non-empty count SQL exists, which is the case when
	 * executePagingBySql gets no count SQL.
	 */
	protected int executeRecordsCount(QueryArguments arguments) {
		PagingSql pagingSql = (PagingSql) arguments.querySql;
		if (pagingSql.isComputeRecordsCount()) {
			String countSql = pagingSql.getCountSql();
			if (!StringUtils.isEmpty(countSql)) {
				int count = queryRecordsCount(arguments.sqlDao, countSql, pagingSql.getParameterSource());
				return count;
			}
		}
		return -1;
	}
	
	/**
	 * Binds each argument with its JDBC type through Spring's StatementCreatorUtils, using 1-based
	 * parameter indexes.
	 */
	protected static class InnerPreparedStatementCreator implements PreparedStatementCreator {
		private Object[] args;
		private int[] argTypes;
		private String sql;
		
		public InnerPreparedStatementCreator(String sql, Object[] args, int[] argTypes) {
			this.sql = sql;
			this.args = args;
			this.argTypes = argTypes;
		}
		
		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			PreparedStatement statement;
			// Every statement is prepared with RETURN_GENERATED_KEYS, even for updates and
			// deletes, so the same creator also serves inserts that collect a key.
			statement = con.prepareStatement(this.sql, PreparedStatement.RETURN_GENERATED_KEYS);
			// The loop runs over args, so argTypes must be at least as long as args.
			for (int i=0; i<args.length; i++) {
				Object value = args[i];
				int type = argTypes[i];
				StatementCreatorUtils.setParameterValue(statement, i + 1, type, value);
			}
			return statement;
		}
	}
	
	/**
	 * Bundles what executeStore needs; a null keyHolder means the update runs without retrieving
	 * generated keys.
	 */
	protected static class StoreArguments {
		protected ISqlDao sqlDao;
		protected PreparedStatementCreator psc;
		protected KeyHolder keyHolder;
		protected String type;
		protected String sql;
	}
	
	protected void executeStore(StoreArguments arguments) {
		ISqlDao sqlDao = arguments.sqlDao;
		PreparedStatementCreator psc = arguments.psc;
		KeyHolder keyHolder = arguments.keyHolder;

		// getSqlOperations yields named-parameter operations, and the underlying classic
		// JdbcOperations is taken because only it accepts a PreparedStatementCreator.
		JdbcOperations jdbcOperations = sqlDao.getSqlOperations().getJdbcOperations();
		if (keyHolder == null) {
			jdbcOperations.update(psc);
		} else {
			jdbcOperations.update(psc, keyHolder);
		}
	}
	
	private List<Record> queryRecords(ISqlDao sqlDao, String sql,
			ParameterSource parameterSource, IRecordRowMapper rowMapper) {
		NamedParameterJdbcOperations jdbcOperations = sqlDao.getSqlOperations();
		// The row mapper builds each Record, and the parameter source supplies values for the
		// named placeholders in the SQL.
		List<Record> rs = jdbcOperations.query(sql, parameterSource, rowMapper);
		return rs;
	}
	
	private int queryRecordsCount(ISqlDao sqlDao, String countSql,
			ParameterSource parameterSource) {
		NamedParameterJdbcOperations jdbcOperations = sqlDao.getSqlOperations();
		// queryForInt expects the count SQL to return a single row with a single numeric column.
		int count = jdbcOperations.queryForInt(countSql, parameterSource);
		return count;
	}
}

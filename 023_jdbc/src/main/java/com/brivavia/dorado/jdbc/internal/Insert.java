/*
 * A fluent insert. Values collect in one record, and execute builds a statement whose mapping is
 * the record's own keys and runs it through the DAO.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IInsert;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQLBuilder;
import com.brivavia.dorado.jdbc.internal.sql.InsertSQLBuilder;

import java.util.Map;

public class Insert implements IInsert {
	private JdbcDao jdbcDao;
	private IInsertSQLBuilder builder;
	private Record record = new Record();
			
	protected Insert(JdbcDao jdbcDao){
		this.jdbcDao = jdbcDao;
		this.builder = new InsertSQLBuilder(jdbcDao);
	}

	public Insert table(String tableName) {
		builder.table(tableName);
		return this;
	}

	public Insert table(Table table) {
		builder.table(table);
		return this;
	}

	public Insert value(String column, Object value) {
		record.put(column, value);
		return this;
	}

	public Insert values(Map values) {
		record.putAll(values);
		return this;
	}

	/**
	 * The mapping is rebuilt from the current keys on each call, so values added after an earlier
	 * execute are included. The returned record is the same instance this Insert keeps using.
	 */
	public Record execute() {
		String[] mapping = record.keySet().toArray(new String[record.size()]);
		IInsertSQL SQL = builder.mapping(mapping).build(record);
		jdbcDao.execute(SQL);
		return record;
	}

}

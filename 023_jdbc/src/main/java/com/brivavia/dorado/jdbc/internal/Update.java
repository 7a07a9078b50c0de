/*
 * Fluent update statement: values gathered into a record, a table and a where condition are handed
 * to an UpdateSQLBuilder, and execute builds the SQL from them and runs it through the DAO.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.IUpdate;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.Where;
import com.brivavia.dorado.jdbc.internal.sql.UpdateSQLBuilder;

import java.util.Map;

public class Update implements IUpdate {

	private IJdbcDao jdbcDao;
	private IUpdateSQLBuilder builder;
	private Record record = new Record();

	protected Update(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
		this.builder = new UpdateSQLBuilder(jdbcDao);
	}

	@Override
	public Update table(String tableName) {
		this.builder.table(tableName);
		return this;
	}

	@Override
	public Update table(Table table) {
		this.builder.table(table);
		return this;
	}

	@Override
	public Update value(String column, Object value) {
		record.put(column, value);
		return this;
	}

	@Override
	public Update values(Map values) {
		record.putAll(values);
		return this;
	}

	@Override
	public Update where(Where.WhereProvider wp) {
		// The provider receives a fresh Where, and the object it returns, which may be a different
		// instance, is what the builder gets.
		Where where = new Where();
		where = wp.provide(where);
		builder.where(where);
		return this;
	}

	@Override
	public void execute() {
		// Every key put into the record so far becomes a mapped column, and the record is not
		// cleared, so values set before one execute are still present on the next.
		String[] mapping = (String[]) record.keySet().toArray(new String[record.size()]);
		builder.mapping(mapping);
		IUpdateSQL SQL = builder.build(record);
		jdbcDao.execute(SQL);
	}

}

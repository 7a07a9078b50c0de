/*
 * A fluent delete. Table and where conditions go to a DeleteSQLBuilder, and execute builds the
 * statement from an internal record and runs it through the DAO.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IDelete;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.Where;
import com.brivavia.dorado.jdbc.internal.sql.DeleteSQLBuilder;

public class Delete implements IDelete {
	private IJdbcDao jdbcDao;
	private IDeleteSQLBuilder builder;
	private Record record = new Record();
			
	/**
	 * The record is never filled, so build always receives an empty record, with onlyKey off and
	 * minColumns set to zero.
	 */
	protected Delete(IJdbcDao jdbcDao){
		this.jdbcDao = jdbcDao;
		this.builder = new DeleteSQLBuilder(jdbcDao);
		this.builder.onlyKey(false);
		this.builder.minColumns(0);
	}

	public Delete table(String tableName) {
		builder.table(tableName);
		return this;
	}

	public Delete table(Table table) {
		builder.table(table);
		return this;
	}

	/**
	 * The provider receives a fresh Where, and whatever object it returns is the one set on the
	 * builder.
	 */
	public Delete where(Where.WhereProvider wp) {
		Where where = new Where();
		where = wp.provide(where);
		builder.where(where);
		return this;
	}

	public void execute() {
		IDeleteSQL SQL = builder.build(record);
		jdbcDao.execute(SQL);
	}

}

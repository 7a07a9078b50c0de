/*
 * Creates insert, update and delete SQL objects from records. Every single-record and batch method
 * gets a builder from a protected factory method and calls build once for each record. The batch
 * variants use one builder for all records and return the results in the collection's iteration
 * order. The default factory methods construct the concrete builder with the configured DAO and
 * ignore the model and mapping arguments, which are passed along for overriding subclasses.
 * setJdbcDao must be called before any SQL is created.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.IJdbcModel;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IPersistBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQLBuilder;
import com.brivavia.dorado.jdbc.internal.sql.DeleteSQLBuilder;
import com.brivavia.dorado.jdbc.internal.sql.InsertSQLBuilder;
import com.brivavia.dorado.jdbc.internal.sql.UpdateSQLBuilder;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractPersistBuilder<M extends IJdbcModel> implements IPersistBuilder<M> {
	/**
	 * Handed to each builder when it is constructed; a null value is passed through as it is.
	 */
	private IJdbcDao jdbcDao;
	
	public IJdbcDao getJdbcDao() {
		return jdbcDao;
	}

	public void setJdbcDao(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}
	
	public IInsertSQL createInsertSQL(M model, Record record, String... mapping){
		IInsertSQLBuilder builder = createInsertSQLBuilder(model, mapping);
		IInsertSQL SQL = builder.build(record);
		
		return SQL;
	}

	/**
	 * A single builder serves the whole batch, so any state it keeps is shared by every record. An
	 * empty collection yields an empty array.
	 */
	public IInsertSQL[] createInsertSQLs(M model, Collection<Record> records, String... mapping){
		IInsertSQLBuilder builder = createInsertSQLBuilder(model, mapping);
		Collection<IInsertSQL> SQLs = new ArrayList<IInsertSQL>(records.size());
		for(Record record: records){
			IInsertSQL SQL = builder.build(record);
			SQLs.add(SQL);			
		}
		
		return SQLs.toArray(new IInsertSQL[SQLs.size()]);
	}
	
	/**
	 * The model and mapping parameters are unused here; subclasses override this method to build
	 * model-specific SQL.
	 */
	protected IInsertSQLBuilder createInsertSQLBuilder(M model,String... mapping){
		IJdbcDao jdbcDao = getJdbcDao();
		IInsertSQLBuilder builder = new InsertSQLBuilder(jdbcDao);
		
		return builder;
	}
	
	public IUpdateSQL createUpdateSQL(M model, Record record,String... mapping){
		IUpdateSQLBuilder builder = createUpdateSQLBuilder(model, mapping);
		IUpdateSQL SQL = builder.build(record);
		
		return SQL;
	}

	/**
	 * Works like the insert batch: one builder, one build call for each record, and the array
	 * keeps the iteration order.
	 */
	public IUpdateSQL[] createUpdateSQLs(M model, Collection<Record> records,String... mapping){
		IUpdateSQLBuilder builder = createUpdateSQLBuilder(model, mapping);
		Collection<IUpdateSQL> SQLs = new ArrayList<IUpdateSQL>(records.size());
		for(Record record: records){
			IUpdateSQL SQL = builder.build(record);
			SQLs.add(SQL);
		}
		
		return SQLs.toArray(new IUpdateSQL[SQLs.size()]);
	}
	
	/**
	 * As with inserts, the model and mapping are ignored and only the DAO reaches the builder.
	 */
	protected IUpdateSQLBuilder createUpdateSQLBuilder(M model,String... mapping){
		IJdbcDao jdbcDao = getJdbcDao();
		UpdateSQLBuilder builder = new UpdateSQLBuilder(jdbcDao);
		
		return builder;
	}
	
	public IDeleteSQL createDeleteSQL(M model, Record record,String... mapping){
		IDeleteSQLBuilder builder = createDeleteSQLBuilder(model, mapping);
		IDeleteSQL SQL = builder.build(record);
		
		return SQL;
	}

	/**
	 * Works like the other batches; each record produces one delete SQL object.
	 */
	public IDeleteSQL[] createDeleteSQLs(M model, Collection<Record> records,String... mapping){
		IDeleteSQLBuilder builder = createDeleteSQLBuilder(model, mapping);
		Collection<IDeleteSQL> SQLs = new ArrayList<IDeleteSQL>(records.size());
		for(Record record: records){
			IDeleteSQL SQL = builder.build(record);
			SQLs.add(SQL);
		}
		
		return SQLs.toArray(new IDeleteSQL[SQLs.size()]);
	}
	
	protected IDeleteSQLBuilder createDeleteSQLBuilder(M model,String... mapping){
		IJdbcDao jdbcDao = getJdbcDao();
		DeleteSQLBuilder builder = new DeleteSQLBuilder(jdbcDao);
		
		return builder;
	}
}

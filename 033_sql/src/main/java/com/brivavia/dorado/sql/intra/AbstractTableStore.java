/*
 * Builds up, through chained calls that return the concrete store type T, the table name, column
 * SQL types, key columns with their generators, and a record of column values that a subclass uses
 * for its store operation. The table and record are created on first use. Every column given a
 * value, a type or a key is registered on the table.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.sql.SQL;
import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.ISqlRunner;
import com.brivavia.dorado.sql.iapi.keygen.IdentityKeyGenerator;
import com.brivavia.dorado.sql.iapi.keygen.ManualKeyGenerator;
import com.brivavia.dorado.sql.iapi.model.IKeyGenerator;
import com.brivavia.dorado.sql.iapi.model.ISqlType;
import com.brivavia.dorado.sql.iapi.sql.operation.ITableStore;
import com.brivavia.dorado.sql.intra.sql.Table;
import com.brivavia.dorado.sql.intra.sql.TableColumn;

public abstract class AbstractTableStore<T> implements ITableStore<T> {
	private ISqlDao sqlDao;
	private ISqlRunner sqlRunner;
	private Table table;
	private Record record;

	public AbstractTableStore(ISqlDao sqlDao, ISqlRunner sqlRunner) {
		this.sqlDao = sqlDao;
		this.sqlRunner = sqlRunner;
	}

	/**
	 * The unchecked cast relies on T being the implementing class itself; if it is not, the caller
	 * gets a ClassCastException where it uses the returned value.
	 */
	public T table(String tableName) {
		Table table = getTable();
		table.setName(tableName);
		return (T) this;
	}

	public T sqlType(String column, ISqlType sqlType) {
		Table table = getTable();
		TableColumn tableColumn = table.addColumn(column);
		tableColumn.setSqlType(sqlType);
		return (T) this;
	}

	public T sqlType(String column, String sqlTypeName) {
		ISqlType sqlType = SQL.getSqlType(sqlTypeName);
		return sqlType(column, sqlType);
	}

	/**
	 * Assigns the manual generator only when the column has none, so a generator set by an earlier
	 * keyColumn call is kept.
	 */
	public T keyColumn(String column) {
		Table table = getTable();
		TableColumn tableColumn = table.addColumn(column);
		IKeyGenerator<?> keyGenerator = tableColumn.getKeyGenerator();
		if (keyGenerator == null) {
			tableColumn.setKeyGenerator(ManualKeyGenerator.instance);
		} 
		return (T) this;
	}
	
	/**
	 * Overrides any generator and key parameter already set on the column.
	 */
	public T keyColumn(String column, IKeyGenerator<?> keyGenerator, Object keyParameter) {
		Table table = getTable();
		TableColumn tableColumn = table.addColumn(column);
		tableColumn.setKeyGenerator(keyGenerator);
		tableColumn.setKeyParameter(keyParameter);
		return (T) this;
	}
	
	public T keyColumn(String column, String keyGeneratorName, Object keyParameter) {
		IKeyGenerator<?> keyGenerator = SQL.getIKeyGenerator(keyGeneratorName);
		return keyColumn(column, keyGenerator, keyParameter);
	}

	public T value(String column, Object value) {
		getRecord().put(column, value);
		Table table = getTable();
		table.addColumn(column);
		return (T) this;
	}

	/**
	 * Keys already in the record are overwritten by the incoming values.
	 */
	public T values(Record record) {
		getRecord().putAll(record);
		addColumns(record);
		return (T) this;
	}
	
	/**
	 * Replaces the record instead of merging into it, and clears the table's columns before
	 * registering the new record's keys.
	 */
	public T setRecord(Record record) {
		this.record = record;
		getTable().removeAllColumns();
		addColumns(record);
		return (T) this;
	}

	protected void addColumns(Record record) {
		Table table = getTable();
		for (String key : record.keySet()) {
			table.addColumn(key);
		}
	}

	/**
	 * Created lazily so value and values work without a prior setRecord.
	 */
	protected Record getRecord() {
		if (record == null) {
			record = new Record();
		}
		return record;
	}

	protected Table getTable() {
		if (table == null) {
			table = new Table();
		}
		return table;
	}

	protected void setTable(Table table) {
		this.table = table;
	}

	protected ISqlDao getSqlDao() {
		return sqlDao;
	}

	protected ISqlRunner getSqlRunner() {
		return sqlRunner;
	}
	
	/**
	 * When force is true, an existing generator is replaced; when it is false, this behaves like
	 * keyColumn(column).
	 */
	protected void manualKeyGenerator(String column, boolean force) {
		Table table = getTable();
		TableColumn tableColumn = table.addColumn(column);
		IKeyGenerator<?> keyGenerator = tableColumn.getKeyGenerator();
		if (keyGenerator == null || force) {
			tableColumn.setKeyGenerator(ManualKeyGenerator.instance);
		} 
	}
	
	/**
	 * Always replaces any generator already set on the column.
	 */
	protected void identityKeyGenerator(String column) {
		Table table = getTable();
		TableColumn tableColumn = table.addColumn(column);
		tableColumn.setKeyGenerator(IdentityKeyGenerator.instance);
	}
}

/*
 * A dataset field that carries its column's java.sql.Types code, the table and column it maps to,
 * and whether it is written back; DBDataset falls back to origin table and field name when these
 * are empty.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.data.BaseField;

public class DBField extends BaseField {
	private int sqlDataType;
	private String table;
	private String originField;
	private boolean updatable;

	public DBField(String name) {
		super(name);
		// The origin column defaults to the field name, and the field is updatable until set
		// otherwise.
		this.originField = name;
		this.updatable = true;
	}

	/**
	 * 返回此字段数据对应的java.sql.Types类型。
	 * 
	 * @see java.sql.Types
	 */
	public int getSqlDataType() {
		return sqlDataType;
	}

	public void setSqlDataType(int sqlDataType) {
		this.sqlDataType = sqlDataType;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String tableName) {
		this.table = tableName;
	}

	public String getOriginField() {
		return originField;
	}

	public void setOriginField(String originField) {
		this.originField = originField;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
}

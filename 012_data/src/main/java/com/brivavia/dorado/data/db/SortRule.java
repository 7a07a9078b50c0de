/*
 * Describes one sort term: an origin field, an optional table, a descent flag, an enabled flag and
 * a free sql string. Both constructors leave the rule enabled.
 */
package com.brivavia.dorado.data.db;

public class SortRule {
	private boolean enabled;
	private String table;
	private String originField;
	private boolean descent;

	private String sql;

	public SortRule(String originField) {
		this.originField = originField;
		enabled = true;
	}

	/**
	 * Delegates to the single-field constructor, so enabled is set to true before table and
	 * descent are assigned.
	 */
	public SortRule(String table, String originField, boolean descent) {
		this(originField);
		this.table = table;
		this.descent = descent;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getOriginField() {
		return originField;
	}

	public void setOriginField(String originField) {
		this.originField = originField;
	}

	public boolean isDescent() {
		return descent;
	}

	public String getSql() {
		return sql;
	}

	public void setDescent(boolean descent) {
		this.descent = descent;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

}

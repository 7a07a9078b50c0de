/*
 * Adds three plain properties to what DBField keeps: an aggregate name, a group flag and a SQL
 * string. Only the origin field is passed to the superclass, and none of the setters checks its
 * input.
 */
package com.brivavia.dorado.data.db;

public class AutoDBField extends DBField {

	private String aggregate;
	private boolean group;
	private String sql;

	public AutoDBField(String originField) {
		super(originField);
	}

	public String getAggregate() {
		return aggregate;
	}

	public void setAggregate(String aggregate) {
		this.aggregate = aggregate;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

}

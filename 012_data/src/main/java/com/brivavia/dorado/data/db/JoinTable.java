/*
 * Holds the description of one joined table: its name, an origin table that starts equal to the
 * name, a source table, key fields and source key fields. The join mode is a free string, meant to
 * be one of the four constants, and defaults to left outer join.
 */
package com.brivavia.dorado.data.db;

public class JoinTable {

	public static final String LEFT_OUTER_JOIN = "left_outer_join";
	public static final String RIGHT_OUTER_JOIN = "right_outer_join";
	public static final String INNER_JOIN = "inner_join";
	public static final String SELECT_EXPRESSION = "select_expression";

	private String name;
	private String originTable;
	private String sourceTable;
	private String keyFields;
	private String sourceKeyFields;
	private String joinMode = LEFT_OUTER_JOIN;

	public JoinTable(String name) {
		this.name = name;
		originTable = name;
	}

	public String getName() {
		return name;
	}

	public String getOriginTable() {
		return originTable;
	}

	public void setOriginTable(String originTable) {
		this.originTable = originTable;
	}

	public String getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getKeyFields() {
		return keyFields;
	}

	public void setKeyFields(String keyFields) {
		this.keyFields = keyFields;
		// sourceKeyFields copies keyFields only while it is still null: setKeyFields("A") then
		// setKeyFields("B") leaves source key fields "A", so set them explicitly when they differ.
		if (sourceKeyFields == null) {
			sourceKeyFields = keyFields;
		}
	}

	public String getSourceKeyFields() {
		return sourceKeyFields;
	}

	public String getJoinMode() {
		return joinMode;
	}

	public void setSourceKeyFields(String sourceKeyFields) {
		this.sourceKeyFields = sourceKeyFields;
	}

	public void setJoinMode(String joinMode) {
		this.joinMode = joinMode;
	}

}

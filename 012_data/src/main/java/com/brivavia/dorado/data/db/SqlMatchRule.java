/*
 * Holds one SQL string on top of CommonMatchRule, set by constructor or setter and returned by
 * getSql.
 */
package com.brivavia.dorado.data.db;

/**
 * 使用SQL查询条件过滤.
 * 
 * @see SqlDataset
 * @see CommonMatchRule
 */
@SuppressWarnings("serial")
public class SqlMatchRule extends CommonMatchRule {
	private String sql;

	public SqlMatchRule() {
		super();
	}

	/**
	 * The superclass constructor still runs implicitly here.
	 */
	public SqlMatchRule(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	/** 设置查询SQL **/
	public void setSql(String sql) {
		this.sql = sql;
	}

}

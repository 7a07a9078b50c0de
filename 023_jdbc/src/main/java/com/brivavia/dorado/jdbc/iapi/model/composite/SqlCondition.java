/*
 * Condition given as raw SQL text, which is stored and returned unchanged. Unlike the column
 * conditions, it holds no table, column or operator.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;

/**
 * 使用SQL语句表达式的查询条件的模型实现。
 */
@XmlNode(nodeName = "Sql", definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class SqlCondition extends AbstractCondition {
	private String sql;

	public SqlCondition() {
	}

	public SqlCondition(String name) {
		super(name);
	}

	/**
	 * 返回SQL语句。
	 * @return SQL语句。
	 */
	@IdeProperty(highlight = 1, editor = "multiLines")
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}

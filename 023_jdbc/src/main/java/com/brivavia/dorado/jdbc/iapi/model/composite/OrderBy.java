/*
 * Order-by entry that yields an explicit SQL fragment when one is set. Otherwise it yields
 * table.column, followed by desc when the desc flag is on.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.jdbc.iapi.model.AbstractComponent;

/**
 * SQL语句的OrderBy语句片段模型的实现类。
 */
@XmlNode(definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class OrderBy extends AbstractComponent {
	private String sql;
	private String table;
	private String column;
	private boolean desc = false;

	public OrderBy() {
	}

	public OrderBy(String name) {
		super(name);
	}

	/**
	 * 返回OrderBy的SQL语句代码
	 * 
	 * @return OrderBy的SQL语句代码
	 */
	public String getSql() {
		// Once sql is non-empty, the desc flag no longer has any effect on the result.
		if (sql != null && sql.length() != 0)
			return sql;
		else
			return getBaseSQL();
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Example: table t, column c and desc set to true give t.c desc. With desc false, the result
	 * is plain t.c, which leaves SQL's default ascending order.
	 */
	protected String getBaseSQL() {
		if (!desc)
			return table + "." + column;
		else
			return table + "." + column + " desc";
	}

	/**
	 * 返回作为OrderBy之用的字段所属的表。
	 * 
	 * @return 表名
	 */
	@IdeProperty(highlight = 1)
	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * 返回作为OrderBy之用的字段
	 * 
	 * @return 字段名称
	 */
	@IdeProperty(highlight = 1)
	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * 是否是倒序排列。
	 * @return 如果是倒排序列，则返回true，否则false
	 */
	public boolean isDesc() {
		return desc;
	}

	/**
	 * 是否设置倒序排列标识
	 * @param desc desc标识
	 */
	public void setDesc(boolean desc) {
		this.desc = desc;
	}
}

/*
 * Value condition tied to one table and one column, both plain strings that are stored without any
 * check.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.IdeProperty;

public abstract class AbstractColumnCondition extends ValueCondition {
	private String table;
	private String column;

	@IdeProperty(highlight = 1)
	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	@IdeProperty(highlight = 1)
	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

}

/*
 * Property definition for a generated SQL column. It records an explicit select expression or a
 * source table and column, plus whether the column is selectable; every getter is marked ignored
 * for the client.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.sql.iapi.model.SqlPropertyDef;

@XmlNode(parser = "spring:dorado.propertyDefParser", definitionType = "com.brivavia.dorado.sql.intra.definition.AutoSqlColumnDefinition")
@ClientObject(prototype = "dorado.BasePropertyDef", shortTypeName = "Default")
public class AutoSqlColumn extends SqlPropertyDef {

	/**
	 * Starts as true, which is also the escapeValue given on its getter; keep the two equal if
	 * either one changes.
	 */
	private boolean selectable = true;

	private String selectSql;
	private String fromTable;
	private String fromColumn;

	@ClientProperty(ignored = true)
	public String getSelectSql() {
		return selectSql;
	}

	public void setSelectSql(String selectSql) {
		this.selectSql = selectSql;
	}

	@ClientProperty(escapeValue = "true", ignored = true)
	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectAble) {
		this.selectable = selectAble;
	}

	@ClientProperty(ignored = true)
	public String getFromTable() {
		return fromTable;
	}

	public void setFromTable(String fromTable) {
		this.fromTable = fromTable;
	}

	@ClientProperty(ignored = true)
	public String getFromColumn() {
		return fromColumn;
	}

	public void setFromColumn(String fromColumn) {
		this.fromColumn = fromColumn;
	}
}

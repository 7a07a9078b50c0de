/*
 * Read-only column group whose children added by name are StaticColumn instances.
 */
package com.brivavia.dorado.view.control.table;

/**
 * Table的只读模式的ColumnGroup
 */
public class StaticColumnGroup extends ColumnGroup {

	public StaticColumnGroup(String name) {
		super(name);
	}

	/**
	 * 根据列名添加一个新的子列。
	 * 
	 * @param name
	 *            列的名称
	 * @return 新添加的列
	 */
	public Column addColumn(String name) {
		// Stored under its lower-cased name.
		Column column = new StaticColumn(name);
		return addColumn(column);
	}
}

/*
 * Named range tied to one zero-based column, plus the row where the next value goes. The column is
 * checked at construction, and the row starts at 1 and is moved on by the caller through
 * setCurrentRow.
 */
package com.brivavia.dorado.report.excel.template;

/**
 * 命名区域的定义。
 * 
 */
public class NamedRangeDefinition {
	private String name;
	private int column;
	private int currentRow;

	public NamedRangeDefinition(String name, int column) {
		// Both bounds are inclusive: 0 and 675 are accepted, while -1 and 676 throw.
		if (column < 0 || column > 675) { // 26 * 26
			throw new IllegalArgumentException("Column out of range [0-675].");
		}
		this.name = name;
		this.column = column;
		this.currentRow = 1;
	}

	/**
	 * 返回该命名区域所属的列编号（从0开始）。
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * 返回命名区域的名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回当前要存入的数据的行号。
	 */
	public int getCurrentRow() {
		return currentRow;
	}

	/**
	 * 设置当前要存入数据的行号。
	 * 
	 * @param currentRow
	 *            行号。
	 */
	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}
}

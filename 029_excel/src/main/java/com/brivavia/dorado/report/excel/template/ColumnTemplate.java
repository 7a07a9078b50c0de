/*
 * Node in a tree of report header columns. It holds a label, a grid position and spans. colSpan,
 * rowSpan and realRowSpan all start at 1. The parent link is normally set by
 * GroupColumnTemplate.addSubColumn, which also appends the node to the parent's child list.
 */
package com.brivavia.dorado.report.excel.template;

public abstract class ColumnTemplate {
	private GroupColumnTemplate parentColumn;
	private String label;
	private int col;
	private int row;
	private int colSpan = 1;
	private int rowSpan = 1;

	/**
	 * Kept apart from rowSpan so the span a column actually takes can be stored next to the one it
	 * was given.
	 */
	private int realRowSpan = 1;

	public ColumnTemplate(String label) {
		this.label = label;
	}

	/**
	 * 列的标题。
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 父列。
	 */
	public GroupColumnTemplate getParentColumn() {
		return parentColumn;
	}

	public void setParentColumn(GroupColumnTemplate parentColumn) {
		this.parentColumn = parentColumn;
	}

	/**
	 * 列编号。
	 */
	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	/**
	 * 行编号。
	 */
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	/**
	 * 行合并数。
	 */
	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * 真实合并数。
	 */
	public int getRealRowSpan() {
		return realRowSpan;
	}

	public void setRealRowSpan(int realRowSpan) {
		this.realRowSpan = realRowSpan;
	}
}

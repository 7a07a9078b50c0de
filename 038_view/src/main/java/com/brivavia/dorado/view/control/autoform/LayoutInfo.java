/*
 * Holds one form element together with its grid cell (column and row) and how many columns and
 * rows it covers. Column and row start at 0, and the spans start at 1. None of the setters check
 * their values. toString prints them as "(col,row)(colSpan,rowSpan)  [element]", with two spaces
 * before the bracket.
 */
package com.brivavia.dorado.view.control.autoform;

/**
 * 保存用于容纳{@link FormElement}所在位置信息及对应的{@link FormElement}的类。
 */
public class LayoutInfo {
	private FormElement element;
	private int col;
	private int row;
	/**
	 * Spans default to 1, so an element whose spans are never set covers one cell.
	 */
	private int colSpan = 1;
	private int rowSpan = 1;

	public void setElement(FormElement element) {
		this.element = element;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public FormElement getElement() {
		return element;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "("
				+ col
				+ "," + row
				+ ")"
				+ "("
				+ colSpan
				+ "," + rowSpan
				+ ") "
				+ " ["
				+ element
				+ "]";
	}
}

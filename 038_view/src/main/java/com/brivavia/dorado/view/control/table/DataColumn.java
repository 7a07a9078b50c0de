/*
 * Adds data-bound display options to a column: the bound field, wrapping, alignment, width, footer
 * value, and flags for filtering and grouping, each kept in a plain field with its own accessors.
 */
package com.brivavia.dorado.view.control.table;

public abstract class DataColumn extends Column {
	private boolean noWrap;
	private String align;
	private int width;
	private String footerValue;
	private boolean filterable;
	private boolean groupable;
	private String field;

	/**
	 * The field defaults to the column name, so a column named "price" binds to "price" until
	 * setField changes it. noWrap and filterable start true, groupable false and width 0.
	 */
	public DataColumn(String name) {
		super(name);
		this.field = name;
		this.noWrap = true;
		this.filterable = true;
	}

	public String getField() {
		return field;
	}

	/**
	 * Only the binding changes here; getName still returns the name given at construction.
	 */
	public void setField(String field) {
		this.field = field;
	}

	public boolean isNoWrap() {
		return noWrap;
	}

	public void setNoWrap(boolean noWrap) {
		this.noWrap = noWrap;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getFooterValue() {
		return footerValue;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public boolean isGroupable() {
		return groupable;
	}

	public void setFooterValue(String footerValue) {
		this.footerValue = footerValue;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public void setGroupable(boolean groupable) {
		this.groupable = groupable;
	}
}

/*
 * Holds the state shared by input controls: a read-only flag, a tooltip, a name and an initial
 * value. Binding a field through setField also sets the name.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 所有输入型视图元素的基类。
 * 
 */
public abstract class Editor extends SimpleDataControl {

	private boolean readOnly;
	private String toolTip;

	private String name;
	private String value;

	public Editor(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * Passes the field to the superclass, then copies it into the name. Calling setName afterwards
	 * overrides it, and calling setField again replaces a custom name.
	 */
	public void setField(String field) {
		super.setField(field);
		this.setName(field);
	}

	/**
	 * 是否仅用于查看。
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 输入框的ToolTip。
	 */
	public String getToolTip() {
		return toolTip;
	}

	public String getName() {
		return name;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 输入框的初始值。
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

/*
 * Abstract base for dynamic drop-downs. It stores three settings: the fields read from the chosen
 * record, the fields written back to the record behind the input box (both comma-separated names),
 * and a warm-up delay.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;

/**
 * 动态下拉列表的基类。
 */
public abstract class AdvanceDropDown extends DropDown {

	private String readFields;
	private String writeFields;
	/**
	 * Starts at 0 and is stored exactly as given, with no range check in this class.
	 */
	private int warmUpDelay;

	public AdvanceDropDown(ViewModel viewModel, String label) {
		super(viewModel, label);
	}

	/**
	 * 从下拉记录中读取的属性。
	 * <p>
	 * 这里指定的实体属性名可以是用逗号分隔的多个实体属性的名称。
	 */
	public String getReadFields() {
		return readFields;
	}

	/**
	 * @see #getReadFields()
	 * @param readFields
	 */
	public void setReadFields(String readFields) {
		this.readFields = readFields;
	}

	/**
	 * 写回到输入框所关联记录中的属性。
	 * <p>
	 * 这里指定的实体属性名可以是用逗号分隔的多个实体属性的名称。
	 */
	public String getWriteFields() {
		return writeFields;
	}

	public int getWarmUpDelay() {
		return warmUpDelay;
	}

	/**
	 * @see #getWriteFields()
	 * @param writeFields
	 */
	public void setWriteFields(String writeFields) {
		this.writeFields = writeFields;
	}

	public void setWarmUpDelay(int warmUpDelay) {
		this.warmUpDelay = warmUpDelay;
	}
}

/*
 * Holds two settings for drop-downs fed by a dataset. One is a flag for mapping the value from the
 * chosen record. The other is a comma-separated string of visible field names. Both are plain
 * fields with getters and setters, and nothing here reads them.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;

/**
 * 由数据集驱动的下拉列表的基类。
 */
public class AbstractDatasetDropDown extends SimpleDropDown {

	private boolean mapValue;
	private String visibleFields;

	public AbstractDatasetDropDown(ViewModel viewModel, String label) {
		super(viewModel, label);
	}

	/**
	 * 是否映射下拉记录中的值。
	 */
	public boolean isMapValue() {
		return mapValue;
	}

	/**
	 * @see #isMapValue()
	 * @param mapValue
	 */
	public void setMapValue(boolean mapValue) {
		this.mapValue = mapValue;
	}

	/**
	 * 下拉列表中的可见属性。
	 * <p>
	 * 这里指定的实体属性名可以是用逗号分隔的多个实体属性的名称。
	 */
	public String getVisibleFields() {
		return visibleFields;
	}

	/**
	 * @see #getVisibleFields()
	 * @param visibleFields
	 */
	public void setVisibleFields(String visibleFields) {
		this.visibleFields = visibleFields;
	}
}

/*
 * Base for controls bound to one named field of their dataset.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

public abstract class SimpleDataControl extends PlaceableDataControl
		implements Visible {

	/** 此组件绑定的字段名称。 */
	private String field;

	public SimpleDataControl(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * 返回此组件绑定的字段名称。
	 * 
	 * @return 此组件绑定的字段名称。
	 */
	public String getField() {
		return field;
	}

	/**
	 * Looks the field name up in the dataset from getDatasetInstance on each call; with no dataset
	 * it returns null rather than failing.
	 */
	public Field getFieldInstance() {
		ViewDataset dataset = getDatasetInstance();
		if (dataset != null) {
			return dataset.getField(field);
		} else {
			return null;
		}
	}

	/**
	 * 设置此组件绑定的字段名称。
	 * 
	 * @param field
	 *            此组件绑定的字段名称。
	 */
	public void setField(String field) {
		this.field = field;
	}
}

/*
 * Dataset reference for a dynamic drop-down's list. The constructor marks every instance read-only
 * from the start.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.DatasetReference;

/**
 * 用于绑定DynamicDropDown控件中下拉数据列表的只读数据集。
 */
public class DynamicDropDownDataset extends DatasetReference {

	public DynamicDropDownDataset(ViewModel viewModel, String label) {
		super(viewModel, label);
		setReadOnly(true);
	}
}

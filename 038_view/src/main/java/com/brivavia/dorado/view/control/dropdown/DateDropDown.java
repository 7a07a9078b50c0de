/*
 * Date drop-down that adds no state or behavior beyond the simple drop-down it extends.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;

/**
 * 日期下拉列表。
 */
public class DateDropDown extends SimpleDropDown {
	public DateDropDown(ViewModel viewModel, String label) {
		super(viewModel, label);
	}
}

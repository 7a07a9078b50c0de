/*
 * Abstract base for plain drop-downs; it only passes the view model and label on to its parent.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;

/**
 * 最简单风格的下拉列表框基类。
 */
public abstract class SimpleDropDown extends DropDown {

	public SimpleDropDown(ViewModel viewModel, String label) {
		super(viewModel, label);
	}

}

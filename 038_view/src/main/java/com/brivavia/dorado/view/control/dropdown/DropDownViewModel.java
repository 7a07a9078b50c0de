/*
 * Abstract view-model base; each subclass names its drop-down kind through getDropDownType, for
 * example "custom" or "dynamic".
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.DefaultViewModel;

/**
 * DropDown的ViewModel。
 */
public abstract class DropDownViewModel extends DefaultViewModel {
	public DropDownViewModel() {
	}

	/**
	 * 返回下拉列表的类型。
	 */
	public abstract String getDropDownType();

}

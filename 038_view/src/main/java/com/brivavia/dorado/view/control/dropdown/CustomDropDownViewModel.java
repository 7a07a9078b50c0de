/*
 * View model whose drop-down type is reported as "custom", and nothing more.
 */
package com.brivavia.dorado.view.control.dropdown;

public class CustomDropDownViewModel extends DropDownViewModel {

	public CustomDropDownViewModel() {
	}

	@Override
	public String getDropDownType() {
		return "custom";
	}
}

/*
 * Editor for a check box that carries the values sent for the checked and unchecked states, plus a
 * tool tip.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 复选框构件。
 */
public class CheckBox extends Editor {

	/**
	 * There are no defaults; until a setter is called, each of these returns null.
	 */
	private String onValue;
	private String offValue;

	private String toolTip;

	public CheckBox(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * 当复选框未打勾时传递到服务器端的值。
	 */
	public String getOffValue() {
		return offValue;
	}

	public void setOffValue(String offValue) {
		this.offValue = offValue;
	}

	/**
	 * 当复选框被打勾时传递到服务器端的值。
	 */
	public String getOnValue() {
		return onValue;
	}

	public void setOnValue(String onValue) {
		this.onValue = onValue;
	}

	/**
	 * 复选框的提示文字。
	 */
	public String getToolTip() {
		return toolTip;
	}
	
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

}

/*
 * Supplies the control type "CheckBox" to the inherited simple data-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class CheckBoxTag extends SimpleDataControlTag {
	@Override
	protected String getControlType() {
		return "CheckBox";
	}
}

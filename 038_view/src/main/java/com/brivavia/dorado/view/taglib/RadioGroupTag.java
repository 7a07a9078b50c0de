/*
 * Binds the RadioGroup control type to the simple data-control tag base.
 */
package com.brivavia.dorado.view.taglib;

public class RadioGroupTag extends SimpleDataControlTag {
	@Override
	protected String getControlType() {
		return "RadioGroup";
	}
}

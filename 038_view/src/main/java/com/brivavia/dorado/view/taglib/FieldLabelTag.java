/*
 * Supplies the control type "FieldLabel" to the inherited simple data-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class FieldLabelTag extends SimpleDataControlTag {

	@Override
	protected String getControlType() {
		return "FieldLabel";
	}

}

/*
 * Supplies the control type "DataLabel" to the inherited simple data-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class DataLabelTag extends SimpleDataControlTag {

	@Override
	protected String getControlType() {
		return "DataLabel";
	}

}

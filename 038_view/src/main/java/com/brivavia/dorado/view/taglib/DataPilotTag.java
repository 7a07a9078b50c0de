/*
 * Supplies the control type "DataPilot" to the inherited data-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class DataPilotTag extends DataControlTag {

	@Override
	protected String getControlType() {
		return "DataPilot";
	}

}

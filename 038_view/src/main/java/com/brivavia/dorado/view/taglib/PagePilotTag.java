/*
 * Supplies the control type "PagePilot" to the inherited data-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class PagePilotTag extends DataControlTag {

	@Override
	protected String getControlType() {
		return "PagePilot";
	}
}

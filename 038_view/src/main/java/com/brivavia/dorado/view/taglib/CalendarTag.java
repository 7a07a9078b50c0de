/*
 * Supplies the control type "Calendar" to the inherited placeable-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class CalendarTag extends PlaceableControlTag {

	@Override
	protected String getControlType() {
		return "Calendar";
	}
}

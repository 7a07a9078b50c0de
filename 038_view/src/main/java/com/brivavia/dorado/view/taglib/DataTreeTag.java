/*
 * Supplies the control type "DataTree" to the inherited placeable-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class DataTreeTag extends PlaceableControlTag {

	@Override
	protected String getControlType() {
		return "DataTree";
	}
}

/*
 * Supplies the control type "DataBlock" to the inherited placeable-control tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class DataBlockTag extends PlaceableControlTag {

	@Override
	protected String getControlType() {
		return "DataBlock";
	}
}

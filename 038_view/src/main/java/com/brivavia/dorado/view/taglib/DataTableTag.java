/*
 * Supplies the control type "DataTable" to the inherited table tag lifecycle.
 */
package com.brivavia.dorado.view.taglib;

public class DataTableTag extends TableTag {
	@Override
	protected String getControlType() {
		return "DataTable";
	}
}

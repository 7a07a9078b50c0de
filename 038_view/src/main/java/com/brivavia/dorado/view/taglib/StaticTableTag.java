/*
 * Binds the StaticTable control type to the table tag base.
 */
package com.brivavia.dorado.view.taglib;

public class StaticTableTag extends TableTag {
	@Override
	protected String getControlType() {
		return "StaticTable";
	}
}

/*
 * Tag that keeps all DataTableTag behaviour but reports TreeGrid as its control type.
 */
package com.brivavia.dorado.view.taglib;

/**
 * 定义视图中的{@link TreeGrid}类型控件的标签类
 */
public class TreeGridTag extends DataTableTag {
	@Override
	protected String getControlType() {
		return "TreeGrid";
	}
}

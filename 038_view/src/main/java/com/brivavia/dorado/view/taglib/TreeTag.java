/*
 * Placeable control tag that differs from its parent only by reporting Tree as its control type.
 */
package com.brivavia.dorado.view.taglib;

/**
 * 定义视图中的{@link Tree}类型控件的标签类
 */
public class TreeTag extends PlaceableControlTag {
	@Override
	protected String getControlType() {
		return "Tree";
	}
}

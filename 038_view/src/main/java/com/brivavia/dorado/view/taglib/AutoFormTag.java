/*
 * Data control tag that reports "AutoForm" as its control type.
 */
package com.brivavia.dorado.view.taglib;

/**
 * 用于创建详细信息表单控件的自定义标签，
 * 用于在视图中声明一个详细信息表单控件。
 * 
 */
public class AutoFormTag extends DataControlTag {
	protected String getControlType() {
		return "AutoForm";
	}
}

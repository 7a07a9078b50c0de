/*
 * Editor holding radio-group settings: a dropDown name, a default tooltip, and a layout string
 * that starts as the flow constant.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 一组Radio组成的输入组件。
 */
public class RadioGroup extends Editor {
	public static final String FLOW = "flow";
	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";

	/** RadioGroup中含有的单选按钮创建方法 */
	private String dropDown;

	/** 默认的ToolTip属性 */
	private String toolTip;

	/** 元素布局方式 */
	private String layout;

	public RadioGroup(ViewModel viewModel, String id) {
		super(viewModel, id);
		// The horizontal and vertical constants are the other layout choices; setLayout stores any
		// string without checking it against the three constants.
		this.layout = FLOW;
	}

	/**
	 * @return 获得创建单选按钮的方法。
	 */
	public String getDropDown() {
		return dropDown;
	}

	/**
	 * @param dropDown 设置单选按钮创建方法
	 */
	public void setDropDown(String dropDown) {
		this.dropDown = dropDown;
	}

	/**
	 * @return 返回默认的ToolTip属性。
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * @param toolTip 设置默认的ToolTip属性。
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	/**
	 * @return 获得元素布局属性。
	 */
	public String getLayout() {
		return layout;
	}

	/**
	 * @param layout 设置元素布局属性。
	 */
	public void setLayout(String layout) {
		this.layout = layout;
	}
}

/*
 * Container control with a title and two flags. It starts expanded and shows its expand/collapse
 * button unless either flag is turned off.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 容器构件。
 */
public class GroupBox extends PlaceableControl implements Visible {
	private String title;
	/**
	 * Both flags start true, so each must be switched off explicitly through its setter.
	 */
	private boolean showExpandButton = true;
	private boolean expanded = true;

	public GroupBox(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * 标题。
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 是否显示展开收缩按钮。
	 */
	public boolean isShowExpandButton() {
		return showExpandButton;
	}

	public void setShowExpandButton(boolean showExpandButton) {
		this.showExpandButton = showExpandButton;
	}

	/**
	 * 是否已处于展开状态。
	 */
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}

/*
 * Holds settings for a sub-window control: title, resize and drag flags, which title-bar buttons
 * appear, a status string and the actions for title clicks. Status and click actions are meant to
 * take the five string constants, though the setters store any string. The constructor sets
 * defaults and reads the animation flag from the same setting key as SplitPanel.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.view.ViewModel;

/**
 * 子窗口。
 */
public class SubWindow extends PlaceableControl implements Visible {
	public static final String NORMAL = "normal";
	public static final String MINIMIZE = "minimize";
	public static final String MAXIMIZE = "maximize";
	public static final String HIDDEN = "hidden";
	public static final String NO_ACTION = "no_action";

	/** 窗口标题。 */
	private String title;

	/** 是否可调整大小。 */
	private boolean resizable;

	/** 是否可拖动。 */
	private boolean draggable;

	/** 是否显示最小化按钮。 */
	private boolean showMinimizeButton;

	/** 是否显示最大化按钮。 */
	private boolean showMaximizeButton;

	/** 是否显示关闭按钮。 */
	private boolean showCloseButton;

	/** 窗口状态。 */
	private String status;

	/** 窗口标题被单击时的动作类型 */
	private String titleClickAction;

	/** 窗口标题被双击时的动作类型 */
	private String titleDblClickAction;

	/** 是否开启动画效果 */
	private boolean animated;

	/**
	 * @param viewModel
	 *            所属的Model
	 * @param id
	 *            组件ID
	 */
	public SubWindow(ViewModel viewModel, String id) {
		super(viewModel, id);
		// Resizable and draggable, with minimize and maximize buttons shown; the close button is
		// off because showCloseButton keeps the boolean default false.
		this.resizable = true;
		this.draggable = true;
		this.showMinimizeButton = true;
		this.showMaximizeButton = true;
		// Opens in the normal state. A double click on the title maps to the maximize constant,
		// while titleClickAction stays null, so a single click has no action assigned.
		this.status = NORMAL;
		this.titleDblClickAction = MAXIMIZE;
		// With true passed as the default argument, animation is on unless the shared setting
		// supplies another value.
		this.animated = Setting.getBoolean("view.smartweb2.defaultAnimated", true);

		// Only the width is preset to fill the container; the height keeps whatever the base class
		// provides.
		this.setWidth("100%");
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isResizable() {
		return this.resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isDraggable() {
		return this.draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isShowMinimizeButton() {
		return this.showMinimizeButton;
	}

	public void setShowMinimizeButton(boolean showMinimizeButton) {
		this.showMinimizeButton = showMinimizeButton;
	}

	public boolean isShowMaximizeButton() {
		return this.showMaximizeButton;
	}

	public void setShowMaximizeButton(boolean showMaximizeButton) {
		this.showMaximizeButton = showMaximizeButton;
	}

	public boolean isShowCloseButton() {
		return this.showCloseButton;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitleClickAction() {
		return titleClickAction;
	}

	public void setTitleClickAction(String titleClickAction) {
		this.titleClickAction = titleClickAction;
	}

	public String getTitleDblClickAction() {
		return titleDblClickAction;
	}

	public boolean isAnimated() {
		return this.animated;
	}

	public void setTitleDblClickAction(String titleDblClickAction) {
		this.titleDblClickAction = titleDblClickAction;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}
}

/*
 * Holds settings for a panel split into adjustable regions: orientation, a padding gap, drag and
 * button flags, an initial position string and animation. The constructor fills in defaults, one
 * of them from a global setting. Every setter stores its value unchecked.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.view.ViewModel;

/**
 * 用于对容器进行分割的控件，将容器元素分割成2个或多个可调区域。每个区域可以有一或多个元素。
 */
public class SplitPanel extends PlaceableControl implements Visible {

	public static final String ORIENTATION_HORIZONTAL = "horizontal";
	public static final String ORIENTATION_VERTICAL = "vertical";

	private String orientation;
	private int padding;
	private boolean draggable;
	private boolean showButtons;
	private String position;
	private boolean animated;

	/**
	 * @param viewModel 所属的Model
	 * @param id 组件ID
	 */
	public SplitPanel(ViewModel viewModel, String id) {
		super(viewModel, id);

		// Horizontal, draggable, with collapse buttons shown; padding stays 0 and position stays
		// null until set.
		this.orientation = ORIENTATION_HORIZONTAL;
		this.draggable = true;
		this.showButtons = true;
		// Fills its container in both directions by default, through the string-based size setters
		// from Placeable.
		this.setWidth("100%");
		this.setHeight("100%");
		// Animation comes from the shared "view.smartweb2.defaultAnimated" setting, with true
		// passed as the default argument. SubWindow reads the same key, so one setting drives both
		// controls.
		this.animated = Setting.getBoolean("view.smartweb2.defaultAnimated", true);
	}

	/**
	 * @return 返回子元素的排列风格。
	 */
	public String getOrientation() {
		return this.orientation;
	}

	/**
	 * @param orientation 设置子元素的排列风格。
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return 返回拆分区域之间的间隙。
	 */
	public int getPadding() {
		return this.padding;
	}

	/**
	 * @param padding 设置拆分区域之间的间隙。
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * @return 返回是否允许拖动拆分区域。
	 */
	public boolean isDraggable() {
		return this.draggable;
	}

	/**
	 * @param draggable 设置是否允许拖动拆分区域。
	 */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * @return 返回是否显示收起/弹出按钮。
	 */
	public boolean isShowButtons() {
		return this.showButtons;
	}

	/**
	 * @param showButtons 设置是否显示收起/弹出按钮。
	 */
	public void setShowButtons(boolean showButtons) {
		this.showButtons = showButtons;
	}

	/**
	 * @return 返回拆分区域的初始位置。
	 */
	public String getPosition() {
		return this.position;
	}

	public boolean isAnimated() {
		return this.animated;
	}

	/**
	 * @param position 设置拆分区域的初始位置。
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}
}

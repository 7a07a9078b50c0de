package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 滚动条控件。
 */
public class ScrollBar extends PlaceableControl implements Visible {
	public static final String ORIENTATION_HORIZONTAL = "horizontal";
	public static final String ORIENTATION_VERTICAL = "vertical";

	/**
	 * Values for dragMode.
	 */
	public static final String DRAGMODE_MOUSEUP = "mouseup";
	public static final String DRAGMODE_MOUSEMOVE = "mousemove";

	/** 水平或垂直方向。 */
	private String orientation;

	/** 滚动条位置。 */
	private int position;

	/** 滚动条最小位置。 */
	private int min;

	/** 滚动条最大位置。 */
	private int max;

	/** 点击滚动条两端区域进行小量的滚动。 */
	private int smallChange;

	/** 点击滚动条的空白区域进行大量的滚动。 */
	private int bigChange;

	/** 滚动块的大小。 */
	private int pageSize;

	/** 是否显示滑动条拖动提示。 */
	private String showDraggingTip;

	/** 拖动模式。 */
	private String dragMode;

	/**
	 * Defaults are horizontal, range 0 to 100, position 0, smallChange, bigChange and pageSize all
	 * 20, and drag mode mousemove.
	 */
	public ScrollBar(ViewModel viewModel, String id) {
		super(viewModel, id);
		this.orientation = ORIENTATION_HORIZONTAL;
		this.max = 100;
		this.smallChange = 20;
		this.bigChange = 20;
		this.pageSize = 20;
		this.dragMode = DRAGMODE_MOUSEMOVE;
	}

	/**
	 * 设置水平或垂直方向。
	 * 
	 * @param orientation
	 *            水平或垂直方向。
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * 设置滚动条位置。
	 * 
	 * @param position
	 *            滚动条位置
	 */
	public void setPosition(int position) {
		// Position is not clamped to min and max. Callers must keep it in range when they change
		// the position or the bounds.
		this.position = position;
	}

	/**
	 * 设置滚动条最小位置。
	 * 
	 * @param min
	 *            滚动条最小位置。
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * 设置滚动条最大位置。
	 * 
	 * @param max
	 *            滚动条最大位置。
	 */
	public void setMax(int max) {
		// Changing max leaves position and pageSize as they are. For example, setMax(10) with
		// position 50 keeps position 50.
		this.max = max;
	}

	/**
	 * 设置点击滚动条两端区域进行小量的滚动。
	 * 
	 * @param smallChange
	 *            点击滚动条两端区域进行小量的滚动。
	 */
	public void setSmallChange(int smallChange) {
		this.smallChange = smallChange;
	}

	/**
	 * 设置点击滚动条的空白区域进行大量的滚动。
	 * 
	 * @param bigChange
	 *            点击滚动条的空白区域进行大量的滚动。
	 */
	public void setBigChange(int bigChange) {
		this.bigChange = bigChange;
	}

	/**
	 * 设置滚动块的大小。
	 * 
	 * @param pageSize 滚动块的大小。
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 设置是否显示滑动条拖动提示。
	 * 
	 * @param showDraggingTip 是否显示滑动条拖动提示。
	 */
	public void setShowDraggingTip(String showDraggingTip) {
		// Held as a string rather than a boolean, and null until set.
		this.showDraggingTip = showDraggingTip;
	}

	/**
	 * @param dragMode 拖动模式。
	 */
	public void setDragMode(String dragMode) {
		this.dragMode = dragMode;
	}

	/**
	 * 返回水平或垂直方向。
	 * 
	 * @return 水平或垂直方向。
	 */
	public String getOrientation() {
		return this.orientation;
	}

	/**
	 * 返回滚动条位置。
	 * 
	 * @return 滚动条位置。
	 */
	public int getPosition() {
		return this.position;
	}

	/**
	 * 返回滚动条最小位置。
	 * 
	 * @return 滚动条最小位置。
	 */
	public int getMin() {
		return this.min;
	}

	/**
	 * 返回滚动条最大位置。
	 * 
	 * @return 滚动条最大位置。
	 */
	public int getMax() {
		return this.max;
	}

	/**
	 * 返回点击滚动条两端区域进行小量的滚动。
	 * 
	 * @return 点击滚动条两端区域进行小量的滚动。
	 */
	public int getSmallChange() {
		return this.smallChange;
	}

	/**
	 * 返回点击滚动条的空白区域进行大量的滚动。
	 * 
	 * @return 点击滚动条的空白区域进行大量的滚动。
	 */
	public int getBigChange() {
		return this.bigChange;
	}

	/**
	 * 返回滚动块的大小。
	 * 
	 * @return 滚动块的大小。
	 */
	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * 返回是否显示滑动条拖动提示。
	 * 
	 * @return 是否显示滑动条拖动提示。
	 */
	public String getShowDraggingTip() {
		return this.showDraggingTip;
	}

	/**
	 * 返回拖动模式。
	 * 
	 * @return 拖动模式。
	 */
	public String getDragMode() {
		return this.dragMode;
	}
}

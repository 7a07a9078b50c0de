/*
 * Holds settings for a progress bar tied to a single field through SimpleDataControl: orientation,
 * a min/max range, the current position and text display options. Setters store values unchecked,
 * so nothing keeps position between min and max, or min below max.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

public class ProgressBar extends SimpleDataControl {

	public static final String ORIENTATION_HORIZONTAL = "horizontal";
	public static final String ORIENTATION_VERTICAL = "vertical";

	/** 水平或垂直方向 */
	private String orientation = ORIENTATION_HORIZONTAL;

	/** 进度条最小位置 */
	private int min;

	/** 进度条最大位置 */
	private int max = 100;

	/** 进度条当前位置 */
	private int position;

	/** Tip和文字样式 */
	private boolean showText;
	/**
	 * Used alongside showText, which defaults to false; the pattern itself starts null.
	 */
	private String textPattern;

	/**
	 * @param viewModel 所属的Model
	 * @param id 组件ID
	 */
	public ProgressBar(ViewModel viewModel, String id) {
		// Field initializers supply the defaults: horizontal orientation and the range 0 to 100
		// with position 0, so a new bar sits at its minimum.
		super(viewModel, id);
	}

	/**
	 * @param orientation 设置进度条的水平或垂直方向
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @param min 设置进度条最小位置
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * @param max 设置进度条最大位置
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * 设置进度条当前位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return 取得进度条的水平或垂直方向
	 */
	public String getOrientation() {
		return this.orientation;
	}

	/**
	 * @return 取得进度条最小位置
	 */
	public int getMin() {
		return this.min;
	}

	/**
	 * @return 取得进度条最大位置
	 */
	public int getMax() {
		return this.max;
	}

	/**
	 * @return 取得进度条当前位置
	 */
	public int getPosition() {
		return this.position;
	}

	public boolean isShowText() {
		return showText;
	}

	public String getTextPattern() {
		return textPattern;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setTextPattern(String textPattern) {
		this.textPattern = textPattern;
	}
}

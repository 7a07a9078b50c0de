package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.ProgressBar;

/**
 * Tag for a ProgressBar control. Attributes are copied onto the control in initControl.
 */
public class ProgressBarTag extends SimpleDataControlTag {
	private String orientation;
	private int max;
	private int min;
	private boolean showText = true;
	private String textPattern;

	@Override
	protected String getControlType() {
		return "ProgressBar";
	}

	@Override
	protected void initControl() {
		super.initControl();

		ProgressBar progressBar = (ProgressBar) control;

		if (orientation != null)
			progressBar.setOrientation(orientation);

		// A min or max of 0 or less counts as unset and leaves the control's own value, so an
		// explicit 0 cannot be set from the tag.
		if (min > 0)
			progressBar.setMin(min);

		if (max > 0)
			progressBar.setMax(max);

		if (max > 0)
			progressBar.setMax(max);

		// showText is always applied and defaults to true.
		progressBar.setShowText(showText);

		if (textPattern != null)
			progressBar.setTextPattern(textPattern);
	}

	/**
	 * @return the orientation
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * @return the min
	 */
	public int getMin() {
		return min;
	}

	/**
	 * @return the max
	 */
	public int getMax() {
		return max;
	}

	/**
	 * @return the showText
	 */
	public boolean isShowText() {
		return showText;
	}

	/**
	 * @return the textPattern
	 */
	public String getTextPattern() {
		return textPattern;
	}

	/**
	 * @param orientation
	 *            the orientation to set
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @param min
	 *            the min to set
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * @param max
	 *            the max to set
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * @param showText
	 *            the showText to set
	 */
	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	/**
	 * @param textPattern
	 *            the textPattern to set
	 */
	public void setTextPattern(String textPattern) {
		this.textPattern = textPattern;
	}
}

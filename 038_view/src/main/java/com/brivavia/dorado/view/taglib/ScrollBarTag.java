package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.ScrollBar;

/**
 * Tag for a ScrollBar control. Every numeric attribute of 0 or less counts as unset.
 */
public class ScrollBarTag extends PlaceableControlTag {
	private String orientation;
	private int max;
	private int min;
	private int smallChange;
	private int bigChange;
	private int pageSize;

	@Override
	protected String getControlType() {
		return "ScrollBar";
	}

	@Override
	protected void initControl() {
		super.initControl();

		ScrollBar scrollBar = (ScrollBar) control;

		if (orientation != null)
			scrollBar.setOrientation(orientation);

		// Values of 0 or less are skipped, so the control keeps its own value. For example,
		// min="0" or pageSize="-1" changes nothing.
		if (min > 0)
			scrollBar.setMin(min);

		if (max > 0)
			scrollBar.setMax(max);

		if (smallChange > 0)
			scrollBar.setSmallChange(smallChange);

		if (bigChange > 0)
			scrollBar.setBigChange(bigChange);

		if (pageSize > 0)
			scrollBar.setPageSize(pageSize);
	}

	/**
	 * @param orientation
	 *            the orientation to set
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @param max
	 *            the max to set
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * @param min
	 *            the min to set
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * @param smallChange
	 *            the smallChange to set
	 */
	public void setSmallChange(int smallChange) {
		this.smallChange = smallChange;
	}

	/**
	 * @param bigChange
	 *            the bigChange to set
	 */
	public void setBigChange(int bigChange) {
		this.bigChange = bigChange;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the orientation
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * @return the max
	 */
	public int getMax() {
		return max;
	}

	/**
	 * @return the min
	 */
	public int getMin() {
		return min;
	}

	/**
	 * @return the smallChange
	 */
	public int getSmallChange() {
		return smallChange;
	}

	/**
	 * @return the bigChange
	 */
	public int getBigChange() {
		return bigChange;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}
}

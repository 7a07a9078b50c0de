/*
 * Rectangle of cells with inclusive bounds. It is built from four coordinates or from two Points
 * (top-left, then bottom-right), and isInRect tests whether a column/row position falls inside it.
 */
package com.brivavia.dorado.report.excel.template;

/**
 * 存储区域范围的对象。
 */
public class Rect {
	private int left;
	private int top;
	private int right;
	private int bottom;

	public Rect() {
	}

	public Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * No reordering is done, so passing the points swapped (left greater than right) makes every
	 * isInRect check false.
	 */
	public Rect(Point point1, Point point2) {
		this.left = point1.getX();
		this.top = point1.getY();
		this.right = point2.getX();
		this.bottom = point2.getY();
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public boolean isInRect(Point point) {
		return isInRect(point.getX(), point.getY());
	}

	public boolean isInRect(int column, int row) {
		// Worked example: Rect(1, 1, 3, 3) contains (3, 3) because the edges are inclusive, but
		// not (4, 2).
		if (column >= left && column <= right && row >= top && row <= bottom) {
			return true;
		} else {
			return false;
		}
	}
}

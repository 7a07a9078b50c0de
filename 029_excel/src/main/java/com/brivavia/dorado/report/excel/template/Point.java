/*
 * An immutable cell coordinate: the constructor fixes both values and they are only read
 * afterwards.
 */
package com.brivavia.dorado.report.excel.template;

/**
 * 单元格坐标，x为列号，y为行号。
 */
public class Point {
	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}

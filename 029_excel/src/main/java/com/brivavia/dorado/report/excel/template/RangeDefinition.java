/*
 * Pairs a jxl Range with a Rect giving its bounds. The band-based constructor makes rows relative
 * to the band but leaves columns absolute.
 */
package com.brivavia.dorado.report.excel.template;

import jxl.Cell;
import jxl.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 区域的定义。
 * <p>
 * 该定义里包含了区域及其边界。
 * 
 */
public class RangeDefinition {
	private Range range;
	private Rect rect;

	public RangeDefinition(Range range, Rect rect) {
		this.range = range;
		this.rect = rect;
	}

	public RangeDefinition(Range range, Band band) {
		this.range = range;
		int originRow = band.getOriginRow();

		Cell topLeft = range.getTopLeft();
		Cell bottomRight = range.getBottomRight();
		// Worked example: top-left at column 1, row 4 and bottom-right at column 3, row 6, with
		// band origin row 3, give Rect(1, 1, 3, 3). The band's origin column is not subtracted.
		this.rect = new Rect(topLeft.getColumn(), topLeft.getRow() - originRow,
				bottomRight.getColumn(), bottomRight.getRow() - originRow);
	}

	public Range getRange() {
		return range;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}

/*
 * Models a rectangular unit recognized in an Excel content template, placed by an origin row and
 * column with row and column spans, and holding its cells, ranges and child bands. Bands form a
 * tree: setParentBand moves a band under a new parent and keeps the old and new parents' subBands
 * sets in step. Children are kept sorted by origin row, then origin column, then area, so
 * iteration runs top to bottom and left to right. getRelativeRow and getRelativeColumn give
 * offsets from the parent's origin. Subclasses override validate to restrict which children they
 * accept.
 */
package com.brivavia.dorado.report.excel.template;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 带区，表示一个在Excel内容模板中可以被识别的单元。
 * <p>
 * 一个带区同时可能是另外一个带区的子带区（即被另外一个带区所包含）。
 */
public abstract class Band {
	private String name;
	private int originColumn;
	private int originRow;
	private int columnSpan;
	private int rowSpan;
	/**
	 * Change this only through setParentBand, which also updates the subBands sets of both the old
	 * and the new parent.
	 */
	private Band parentBand;
	@SuppressWarnings("unchecked")
	private List cells = new ArrayList();
	@SuppressWarnings("unchecked")
	private List ranges = new ArrayList();

	/**
	 * The first/last row and column values are set through their own setters, separately from
	 * origin and span.
	 */
	private int firstColumn;
	private int lastColumn;
	private int firstRow;
	private int lastRow;

	/**
	 * 子带区的集合。
	 */
	private Set subBands = new TreeSet(new Comparator() {
		public int compare(Object right, Object left) {
			// Worked example: a band at row 2, column 3 against one at row 1, column 5 gives
			// (1*65535 - 2)*10 = 655330, which is positive, so the lower row sorts later even
			// though its column is smaller.
			int position1 = ((Band) right).getOriginRow()
					- ((Band) left).getOriginRow();
			int position2 = ((Band) right).getOriginColumn()
					- ((Band) left).getOriginColumn();
			int ret = (position1 * 0xffff + position2) * 10;
			// Same origin: the band with the smaller area comes first. If the areas are also equal
			// the result is 0, and the TreeSet treats the two bands as the same element and keeps
			// only the first one added.
			if (ret == 0) {
				int size1 = ((Band) right).getColumnSpan()
						* ((Band) right).getRowSpan();
				int size2 = ((Band) left).getColumnSpan()
						* ((Band) left).getRowSpan();
				ret = size1 - size2;
			}
			return ret;
		}
	});

	public Band(String name) {
		this.name = name;
	}

	/**
	 * 返回带区的名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回该带区的原始行号。
	 */
	public int getOriginRow() {
		return originRow;
	}

	/**
	 * 返回该带区包含的行数。
	 */
	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * 设置该带区对应的原始行号。
	 */
	public void setOriginRow(int originRow) {
		this.originRow = originRow;
	}

	/**
	 * 设置带区的名称。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回该带区包含的单元格的集合。
	 */
	@SuppressWarnings("unchecked")
	public List getCells() {
		return cells;
	}

	/**
	 * 返回该带区包含的区域的集合。
	 */
	@SuppressWarnings("unchecked")
	public List getRanges() {
		return ranges;
	}

	/**
	 * 返回该带区包含的所有子带区的集合。
	 */
	@SuppressWarnings("unchecked")
	public Set getSubBands() {
		return subBands;
	}

	/**
	 * 返回包含该带区的上级带区。
	 */
	public Band getParentBand() {
		return parentBand;
	}

	/**
	 * 返回该带区的第一行的序号。
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * 返回该带区的最后一行的序号。
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * 返回该带区的第一列的序号。
	 */
	public int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * 返回该带区的列数。
	 */
	public int getColumnSpan() {
		return columnSpan;
	}

	/**
	 * 返回该带区的原始列。
	 */
	public int getOriginColumn() {
		return originColumn;
	}

	/**
	 * 返回该带区的最后一列的序号。
	 */
	public int getLastColumn() {
		return lastColumn;
	}

	/**
	 * 设置包裹该带区的上级带区。
	 */
	public void setParentBand(Band parentBand) {
		// Returns early when the parent is unchanged, so the band is not removed from and re-added
		// to the same set.
		if (this.parentBand == parentBand) {
			return;
		}
		// Detach from the previous parent first so a band is never listed under two parents.
		if (this.parentBand != null) {
			this.parentBand.getSubBands().remove(this);
		}

		this.parentBand = parentBand;
		if (parentBand != null) {
			parentBand.subBands.add(this);
		}
	}

	/**
	 * 设置该带区的第一行的序号。
	 */
	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	/**
	 * 设置该带区的最后一行的序号。
	 */
	public void setLastRow(int lastRow) {
		this.lastRow = lastRow;
	}

	/**
	 * 设置该带区的第一列的序号。
	 */
	public void setFirstColumn(int firstColumn) {
		this.firstColumn = firstColumn;
	}

	/**
	 * 设置该带区的列数。
	 */
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	/**
	 * 设置该带区对应的原始列。
	 */
	public void setOriginColumn(int originColumn) {
		this.originColumn = originColumn;
	}

	/**
	 * 设置该带区的最后一列的序号。
	 */
	public void setLastColumn(int lastColumn) {
		this.lastColumn = lastColumn;
	}

	/**
	 * 返回该带区原始列与其上级带区列序号之差。
	 */
	public int getRelativeColumn() {
		// A root band is its own reference point. Otherwise, origin column 5 under a parent at
		// origin column 2 gives 3.
		if (parentBand == null) {
			return 0;
		} else {
			return originColumn - parentBand.getOriginColumn();
		}
	}

	/**
	 * 返回该带区原始行与其上级带区行序号之差。
	 */
	public int getRelativeRow() {
		if (parentBand == null) {
			return 0;
		} else {
			return originRow - parentBand.getOriginRow();
		}
	}

	/**
	 * 对该带区进行校验。
	 */
	public void validate() {
	}

	@SuppressWarnings("unchecked")
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append("[");

		String line = ", ";
		sb.append("name=" + name).append(line);
		sb.append("originRow=" + originRow).append(line);
		sb.append("rowSpan=" + rowSpan).append(line);
		sb.append("\n\t");
		sb.append("cells=" + ToStringBuilder.reflectionToString(cells))
				.append(line);
		sb.append("\n\t");
		sb.append("ranges=" + ToStringBuilder.reflectionToString(ranges))
				.append(line);
		sb.append("\n\t");
		sb.append("subBand=[");
		// Sub-band names appear in the comparator order, that is, by origin row, then origin
		// column, then area.
		for (Iterator it = subBands.iterator(); it.hasNext();) {
			Band band = (Band) it.next();
			sb.append(band.getName());
			if (it.hasNext())
				sb.append(line);
		}
		sb.append("], ");
		sb.append("]");
		return sb.toString();
	}

	public Object Band() {
		return null;
	}
}

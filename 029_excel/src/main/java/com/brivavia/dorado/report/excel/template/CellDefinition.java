/*
 * Wraps a jxl Cell with its absolute origin position and its position relative to the owning band,
 * along with the cell text compiled by ExprHelper. setCell runs in both constructors: it compiles
 * the text of Label cells only, so other cell types keep hasExpression false and compiledText
 * null. Range names build up through addRangeName and can be read back as a set.
 */
package com.brivavia.dorado.report.excel.template;

import com.brivavia.dorado.common.rtexpr.CompiledText;
import com.brivavia.dorado.common.rtexpr.ExprHelper;

import java.util.HashSet;
import java.util.Set;

import jxl.Cell;
import jxl.write.Label;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 单元格的定义。
 * <p>
 * 该对象内包含了单元格以及单元格内容经表达式编译后的CompiledText。
 */
public class CellDefinition {
	/**
	 * Shared by every instance. getRangeNames returns it whenever no name was added, so callers
	 * should treat that result as read-only and call addRangeName instead.
	 */
	private static final Set emptyRangeNames = new HashSet();

	private Cell cell;
	private int column;
	private int row;
	private int originColumn;
	private int originRow;
	private Set rangeNames;
	private boolean hasExpression;
	private CompiledText compiledText;

	public CellDefinition(Cell cell, int column, int row, int originColumn,
			int originRow) {
		setCell(cell);
		this.column = column;
		this.row = row;
		this.originColumn = originColumn;
		this.originRow = originRow;
	}

	/**
	 * Worked example: a cell at column 4, row 10 inside a band whose origin is column 1, row 8
	 * gets column 3 and row 2.
	 */
	public CellDefinition(Cell cell, Band band) {
		setCell(cell);
		originColumn = cell.getColumn();
		originRow = cell.getRow();
		column = originColumn - band.getOriginColumn();
		row = originRow - band.getOriginRow();
	}

	protected void setCell(Cell cell) {
		this.cell = cell;
		if (cell instanceof Label) {
			String text = cell.getContents();
			// hasExpression is true exactly when ExprHelper.compile returns a non-null result for
			// the label text.
			compiledText = ExprHelper.compile(text);
			hasExpression = (compiledText != null);
		}
	}

	/**
	 * 返回对应的Cell对象。
	 */
	public Cell getCell() {
		return cell;
	}

	/**
	 * 判断该单元格内是否带有表达式。
	 */
	public boolean isHasExpression() {
		return hasExpression;
	}

	/**
	 * 返回单元格内容经表达式编译后的CompiledText。
	 * <p>
	 * 该方法仅仅当isHasExpression()返回true时才返回合法对象。
	 */
	public CompiledText getCompiledText() {
		return compiledText;
	}

	public void addRangeName(String rangeName) {
		if (rangeNames == null) {
			rangeNames = new HashSet();
		}
		rangeNames.add(rangeName);
	}

	/**
	 * 返回单元格所在区域的名称。
	 */
	public Set getRangeNames() {
		return (rangeNames == null) ? emptyRangeNames : rangeNames;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public int getOriginColumn() {
		return originColumn;
	}

	public int getOriginRow() {
		return originRow;
	}

	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}

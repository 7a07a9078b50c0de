/*
 * Places form elements on a grid with a fixed number of columns, filling it row by row from a
 * cursor that starts at column 1, row 1. Occupancy is kept as one boolean array per row with
 * 1-based coordinates, and rows are added when the cursor or a row span reaches them. putElement
 * records a LayoutInfo for each placement, including 1x1 filler cells for the gaps it passes.
 * getLayoutInfos pads the remaining free cells down to the lowest filled row.
 */
package com.brivavia.dorado.view.control.autoform;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FormGroupGround {
	private int columnCount;
	private List rows;
	private List layoutInfos;

	private int currentCol;
	private int currentRow;
	private int maxRow;

	public FormGroupGround(int columnCount) {
		this.columnCount = columnCount;
		rows = new Vector();
		layoutInfos = new ArrayList();
		gotoNextRow();
	}

	/**
	 * Points beyond the last column or the allocated rows count as free, so span tests can look
	 * past the grid without growing it.
	 */
	public boolean isPointFilled(int col, int row) {
		if (col > columnCount) {
			return false;
		}

		if (row > rows.size()) {
			return false;
		}

		boolean vRow[] = (boolean[]) rows.get(row - 1);
		return vRow[col - 1];
	}

	/**
	 * Columns past columnCount are silently ignored; maxRow keeps the lowest row ever marked,
	 * which bounds the padding in getLayoutInfos.
	 */
	public void fillPoint(int col, int row) {
		resizeRows(row);
		if (columnCount < col || rows.size() < row) {
			return;
		}
		boolean vRow[] = (boolean[]) rows.get(row - 1);
		vRow[col - 1] = true;
		if (row > maxRow) {
			maxRow = row;
		}
	}

	private void newRow() {
		boolean vRow[] = new boolean[columnCount];
		rows.add(vRow);
	}

	private void resizeRows(int rowCount) {
		for (int i = rows.size(); i < rowCount; i++) {
			newRow();
		}
	}

	private void gotoNextRow() {
		currentRow++;
		currentCol = 1;
		resizeRows(currentRow);
	}

	private void gotoNextPoint() {
		currentCol++;
		if (currentCol > columnCount) {
			gotoNextRow();
		}
	}

	private boolean doTestPutElement(int col, int row, int colSpan, int rowSpan) {
		for (int i = 0; i < colSpan; i++) {
			for (int j = 0; j < rowSpan; j++) {
				if (isPointFilled(col + i, row + j)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean testPutElement(int colSpan, int rowSpan) {
		return doTestPutElement(currentCol, currentRow, colSpan, rowSpan);
	}

	private void doFillElement(int col, int row, int colSpan, int rowSpan) {
		for (int i = 0; i < colSpan; i++) {
			for (int j = 0; j < rowSpan; j++) {
				fillPoint(col + i, row + j);
			}
		}
	}

	private void fillElement(int colSpan, int rowSpan) {
		doFillElement(currentCol, currentRow, colSpan, rowSpan);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * A span running past the last column is cut to fit, e.g. cursor at column 2 of 3 with colSpan
	 * 3 becomes colSpan 2. The cursor then moves colSpan cells and wraps to the next row; cells
	 * covered by a row span are skipped later, when putElement finds them filled.
	 */
	private LayoutInfo doPutElement(int colSpan, int rowSpan) {
		if (currentCol + colSpan - 1 > columnCount) {
			colSpan = columnCount - currentCol + 1;
		}
		LayoutInfo info = createLayoutInfo(currentCol, currentRow, colSpan,
				rowSpan);
		layoutInfos.add(info);
		fillElement(colSpan, rowSpan);
		for (int i = 0; i < colSpan; i++) {
			gotoNextPoint();
		}
		return info;
	}

	private LayoutInfo createLayoutInfo(int col, int row, int colSpan,
			int rowSpan) {
		LayoutInfo info = new LayoutInfo();
		info.setCol(col);
		info.setRow(row);
		info.setColSpan(colSpan);
		info.setRowSpan(rowSpan);
		return info;
	}

	/**
	 * Example with 2 columns: A (1 column, 2 rows) goes to (1,1) and the cursor moves to (2,1); B
	 * with colSpan 2 overruns the row, so (2,1) gets a filler; (1,2) belongs to A and is skipped;
	 * (2,2) gets a filler; B lands at (1,3).
	 */
	public void putElement(FormElement element) {

		int colSpan = element.getColSpan();
		int rowSpan = element.getRowSpan();

		// Clamping the span keeps it placeable in an empty row, so the loop can end.
		if (colSpan > columnCount) {
			colSpan = columnCount;
		}
		while (true) {
			// When the span overruns the current row, the rest of that row is closed out: free
			// cells become 1x1 fillers and filled ones are skipped, leaving the cursor at column 1
			// of the next row.
			if (currentCol + colSpan - 1 > columnCount) {
				for (int i = currentCol; i <= columnCount; i++) {
					if (testPutElement(1, 1)) {
						doPutElement(1, 1);
					} else {
						gotoNextPoint();
					}
				}
			}

			if (testPutElement(colSpan, rowSpan)) {
				LayoutInfo info = doPutElement(colSpan, rowSpan);
				info.setElement(element);
				break;
			}

			// The span is blocked further along or lower down, so the free current cell gets a
			// filler and the test is repeated one cell later.
			if (testPutElement(1, 1)) {
				doPutElement(1, 1);
				continue;
			}

			gotoNextPoint();
		}

	}

	/**
	 * Works on a copy and on a local cursor, so the grid is unchanged; filler infos carry no
	 * element, and allocated rows past maxRow get no padding.
	 */
	public List getLayoutInfos() {
		List infos = new ArrayList(layoutInfos);

		int _currentCol = currentCol;
		int _currentRow = currentRow;
		while (_currentRow <= maxRow) {
			if (doTestPutElement(_currentCol, _currentRow, 1, 1)) {
				LayoutInfo info = createLayoutInfo(_currentCol, _currentRow, 1,
						1);
				infos.add(info);
			}
			_currentCol++;
			if (_currentCol > columnCount) {
				_currentRow++;
				_currentCol = 1;
			}
		}

		return infos;
	}
}

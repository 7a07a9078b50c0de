/*
 * Lays out repetitions of a data block side by side inside the enclosing container, wrapping to a
 * new line when the next block would cross the container's right edge. It shares context
 * attributes with DataBlockContainerProcessor: the container's origin adjusts, baseRowAdjust where
 * the current line starts, and maxRowAdjust, the lowest row adjust reached. Each repetition after
 * the first copies column widths, row heights and cells from the first block's area before its own
 * cells are processed. The column adjust then moves right by the block's width.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.report.excel.template.AbstractDataBand;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.DataBlockContainer;
import com.brivavia.dorado.report.excel.template.RootBand;
import com.brivavia.dorado.report.excel.template.Template;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * DataBlock处理器。
 */
public class DataBlockProcessor extends AbstractDataRepeatableBandProcessor {

	protected void repeatBand(AbstractDataBand band, Template template, WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
		int currentColumn, currentRow, columnSpan, rowSpan, columnIndex, rowIndex, columnItem, rowItem;
		int originalValue1;

		int currentColumnAdjust = context.getCurrentColumnAdjust();
		int currentRowAdjust = context.getCurrentRowAdjust();
		currentColumn = band.getOriginColumn() + currentColumnAdjust;
		currentRow = band.getOriginRow() + currentRowAdjust;
		columnSpan = band.getColumnSpan();
		rowSpan = band.getRowSpan();

		PositionTracker positionTracker = getBandInfo(band, context);
		// Starts as the bottom of the container's first block; every later block only raises it,
		// before and after processing, so the tallest block of a line decides where the next starts.
		if (positionTracker.getPosition() == 0
				|| context.getAttributeInt("DataBlockContainer.maxRowAdjust") < currentRowAdjust + rowSpan) {
			context.setAttributeInt("DataBlockContainer.maxRowAdjust", currentRowAdjust + rowSpan);
		}

		if (positionTracker.getPosition() > 0) {
			DataBlockContainer dataBlockContainer = (DataBlockContainer) band.getParentBand();
			int originRowAdjust, originColumnAdjust;
			originRowAdjust = context.getAttributeInt("DataBlockContainer.originRowAdjust");
			originColumnAdjust = context.getAttributeInt("DataBlockContainer.originColumnAdjust");

			// Example: a container at origin column 0 with span 6 and origin column adjust 0 holds
			// a block at origin column 0 with span 3. The second block starts at column 3, and
			// 3+3=6 is not past 6, so it stays on the line. The third starts at 6, and 6+3=9 > 6,
			// so it wraps.
			if (currentColumn + columnSpan > dataBlockContainer.getOriginColumn() + dataBlockContainer.getColumnSpan()
					+ originColumnAdjust) {
				// the block does not fit beside the previous one: wrap to a new line of blocks
				currentRow = context.getAttributeInt("DataBlockContainer.maxRowAdjust");
				context.setAttributeInt("DataBlockContainer.baseRowAdjust", currentRow);
				context.setCurrentColumnAdjust(originColumnAdjust);
				context.setCurrentRowAdjust(currentRow);
				currentRow = context.getCurrentRowAdjust();
				// A wrapped block whose bottom would fall below the container's bottom edge,
				// shifted by the container's origin row adjust, is rejected with
				// ChildBandOutOfRangeException.
				if (band.getOriginRow() + currentRow + rowSpan > dataBlockContainer.getOriginRow() + dataBlockContainer.getRowSpan()
						+ originRowAdjust) {
					throw new ChildBandOutOfRangeException();
				}
				currentColumn = band.getOriginColumn() + originColumnAdjust;
				currentRow = band.getOriginRow() + currentRow;
			} else {
				// A block that stays on the current line starts again from the line's base row
				// adjust, dropping any rows added by the previous block's processing.
				context.setCurrentRowAdjust(context.getAttributeInt("DataBlockContainer.baseRowAdjust"));
			}

			RootBand rootBand = (RootBand) context.getAttribute("rootBand");
			// columnItem reduces to the block's own origin column; rowItem is its origin row plus
			// the context's row adjust, the area the first block occupies.
			columnItem = rootBand.getOriginColumn() + (band.getOriginColumn() - rootBand.getOriginColumn());
			rowItem = rootBand.getOriginRow() + context.getRowAdjust() + (band.getOriginRow() - rootBand.getOriginRow());

			for (columnIndex = 0; columnIndex < columnSpan; columnIndex++) {
				sheet.setColumnView(currentColumn + columnIndex, sheet.getColumnView(columnItem + columnIndex));
			}

			for (rowIndex = 0; rowIndex < rowSpan; rowIndex++) {
				sheet.setRowView(currentRow + rowIndex, sheet.getRowView(rowItem + rowIndex));
			}

			for (columnIndex = 0; columnIndex < columnSpan; columnIndex++) {
				for (rowIndex = 0; rowIndex < rowSpan; rowIndex++) {
					cloneCell(sheet, currentColumn + columnIndex, currentRow + rowIndex, columnItem + columnIndex,
							rowItem + rowIndex);
				}
			}
		} else {
			// The first block uses the template cells where they are and opens the first line at
			// the current row adjust.
			context.setAttributeInt("DataBlockContainer.baseRowAdjust", currentRowAdjust);
		}

		processEachRepeatBand(band, template, workbook, sheet, context);

		// A block whose processing pushed the row adjust past the recorded maximum raises it, so
		// the next wrap starts below the tallest block.
		currentRow = context.getCurrentRowAdjust();
		originalValue1 = context.getAttributeInt("DataBlockContainer.maxRowAdjust");
		if (currentRow > originalValue1) {
			context.setAttributeInt("DataBlockContainer.maxRowAdjust", currentRow);
		}
		context.changeCurrentColumnAdjust(columnSpan);
	}

	protected void internalProcess(Band band, Template template, WritableWorkbook workbook, WritableSheet sheet,
			Context context) throws Exception {
		super.internalProcess(band, template, workbook, sheet, context);

		// After all repetitions, the row adjust grows by the block span plus max minus base: with
		// span 3, base 2 and max 9 it moves by 3 + 9 - 2 = 10.
		int maxAdjust = context.getAttributeInt("DataBlockContainer.maxRowAdjust");
		int baseAdjust = context.getAttributeInt("DataBlockContainer.baseRowAdjust");
		context.changeCurrentRowAdjust(band.getRowSpan() + maxAdjust - baseAdjust);
	}

}

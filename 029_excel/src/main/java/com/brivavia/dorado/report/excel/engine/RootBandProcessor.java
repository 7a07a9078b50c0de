/*
 * Handles the root band of a sheet on top of DataBandProcessor. process first lays out the default
 * dataset's column template tree into column and row coordinates and tags each data column's view
 * field with its template, then delegates. internalProcess inserts a copy of the band's rows, lets
 * the inherited processing run, then removes the band's rows and lowers the shared row adjustment
 * in the Context by the band's row span.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.ColumnTemplate;
import com.brivavia.dorado.report.excel.template.DataColumnTemplate;
import com.brivavia.dorado.report.excel.template.GroupColumnTemplate;
import com.brivavia.dorado.report.excel.template.RangeDefinition;
import com.brivavia.dorado.report.excel.template.Rect;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.view.data.ViewField;

import java.util.Iterator;
import java.util.List;

import jxl.SheetSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang.StringUtils;

public class RootBandProcessor extends DataBandProcessor {
	/**
	 * Inserts rowSpan rows at the band's origin shifted by the row adjustment and copies the
	 * band's rows into them. It then re-creates the band's merged ranges, offset by the column
	 * adjustment read on entry and by the start row, and returns that start row.
	 */
	protected int cloneBand(Band band, WritableSheet sheet, Context context)
			throws Exception {
		int origColAdjust = context.getCurrentColumnAdjust();
		int origRow = band.getOriginRow();
		int startRow = origRow + context.getRowAdjust();
		int rowSpanLength = band.getRowSpan();
		for (int i = 0; i < rowSpanLength; i++) {
			int currRow = startRow + i;
			this.insertRow(sheet, currRow, context);
			int tempRow = origRow + context.getRowAdjust() + i;
			this.cloneRow(band, sheet, currRow, tempRow);
		}

		for (Iterator it = band.getRanges().iterator(); it.hasNext();) {
			RangeDefinition range = (RangeDefinition) it.next();
			Rect rect = range.getRect();
			sheet.mergeCells(rect.getLeft() + origColAdjust, startRow
					+ rect.getTop(), rect.getRight() + origColAdjust, startRow
					+ rect.getBottom());
		}
		return startRow;
	}

	protected void internalProcess(Band band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception {
		context.setAttribute("rootBand", band);
		SheetSettings settings = sheet.getSettings();
		// The vertical freeze is cleared while rows are inserted and put back afterwards.
		int bakVerticalFreeze = settings.getVerticalFreeze();
		settings.setVerticalFreeze(0);
		this.cloneBand(band, sheet, context);
		settings.setVerticalFreeze(bakVerticalFreeze);

		super.internalProcess(band, template, workbook, sheet, context);

		// remove root band
		int rowSpan = band.getRowSpan();
		int startRow = band.getOriginRow() + context.getRowAdjust();
		// Rows go bottom-up so removing one does not shift the indexes still to be removed. For
		// example, origin 3, adjustment 10 and span 2 remove row 14 then row 13, and the
		// adjustment then drops by 2.
		for (int i = band.getRowSpan() - 1; i >= 0; i--) {
			sheet.removeRow(startRow + i);
		}
		context.changeRowAdjust(-rowSpan);
	}

	protected void arrangeColumns(ColumnTemplate rootColumn) {
		ColumnArrangeContext arrangeContext = new ColumnArrangeContext();
		// Starting at row -1 puts the children of a root group with row span 1 at row 0.
		arrangeContext.setRow(-1);
		this.arrangeColumn(arrangeContext, rootColumn);
	}

	/**
	 * Recursively gives each column its cell from a shared cursor, then moves the cursor right by
	 * the column's width. A group's children start below the group's own rows, and the cursor is
	 * restored afterwards. A group's width is the sum of its children's widths, or zero if it has
	 * none.
	 */
	private void arrangeColumn(ColumnArrangeContext context,
			ColumnTemplate column) {
		column.setCol(context.getCol());
		column.setRow(context.getRow());

		int colSpan;
		if (column instanceof GroupColumnTemplate) {
			colSpan = 0;

			int prevCol = context.getCol();
			int prevRow = context.getRow();

			context.setRow(context.getRow() + column.getRowSpan());

			int maxRowSpan = 1;
			for (ColumnTemplate subColumn : (List<ColumnTemplate>) ((GroupColumnTemplate) column)
					.getSubColumns()) {
				this.arrangeColumn(context, subColumn);
				colSpan += subColumn.getColSpan();
				if (subColumn.getRealRowSpan() > maxRowSpan) {
					maxRowSpan = subColumn.getRealRowSpan();
				}
			}

			// Shorter children are stretched so every branch reaches the same depth: with children
			// of real row span 1 and 2, the first gets 1 added to its row span.
			if (maxRowSpan > 1) {
				for (ColumnTemplate subColumn : (List<ColumnTemplate>) ((GroupColumnTemplate) column)
						.getSubColumns()) {
					if (maxRowSpan > subColumn.getRealRowSpan()) {
						subColumn.setRowSpan(subColumn.getRowSpan()
								+ (maxRowSpan - subColumn.getRealRowSpan()));
					}
				}
			}

			context.setCol(prevCol);
			context.setRow(prevRow);

			column.setColSpan(colSpan);
			// The real span covers the group's own rows plus its deepest child, counting at least
			// one child row.
			column.setRealRowSpan(column.getRowSpan() + maxRowSpan);

		} else {
			colSpan = column.getColSpan();
		}
		context.setCol(context.getCol() + colSpan);
	}

	public void process(Band band, Template template, WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
		Dataset dataset = context.getDefaultDataset();
		// Layout and tagging are skipped without a default dataset or with an empty id; the
		// inherited processing runs either way.
		if (dataset != null) {
			String datasetId = dataset.getId();
			if (StringUtils.isNotEmpty(datasetId)) {
				this.arrangeColumns(template.getRootColumn(datasetId));

				for (Iterator it = template.getDataColumns(datasetId)
						.iterator(); it.hasNext();) {
					DataColumnTemplate columnTemplate = (DataColumnTemplate) it
							.next();
					ViewField field = columnTemplate.getField();
					if (field != null) {
						// FieldContextBean reads this property to take labels and dictionaries
						// from the template.
						field.properties().setValue("_columnTemplate",
								columnTemplate);
					}
				}
			}
		}
		super.process(band, template, workbook, sheet, context);
	}

	private static class ColumnArrangeContext {
		private int col;
		private int row;

		public int getCol() {
			return col;
		}

		public void setCol(int col) {
			this.col = col;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

	}
}

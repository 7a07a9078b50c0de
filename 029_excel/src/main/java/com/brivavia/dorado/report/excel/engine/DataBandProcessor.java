/*
 * Expands the special placeholders of a data band and leaves other cells to
 * AbstractDataBandProcessor. A cell whose compiled text is exactly the single expression
 * autoHeader is handled in translateCellContent. It becomes a grid of header labels laid out from
 * the template's column list, with rows and columns inserted and spanning headers merged. A cell
 * holding only autoFooter is handled in beforeProcessCellDef. It becomes one footer label per data
 * column, and each label is added back to the band's cell definitions. Both look up the band's
 * dataset in the context's dataset map by the band's dataset id and fill the default column
 * templates first.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.common.rtexpr.CompiledText;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.CellDefinition;
import com.brivavia.dorado.report.excel.template.ColumnTemplate;
import com.brivavia.dorado.report.excel.template.DataBand;
import com.brivavia.dorado.report.excel.template.DataColumnTemplate;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.view.data.ViewField;

import java.util.Iterator;
import java.util.List;

import jxl.Cell;
import jxl.CellView;
import jxl.biff.EmptyCell;
import jxl.format.CellFormat;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.jexl.Expression;

/**
 * 数据带的表达式处理器。
 * 
 */
public class DataBandProcessor extends AbstractDataBandProcessor {
	/**
	 * After the superclass inserts the column, the new column copies the width of the column to
	 * its left. It also gets a Blank with the format of each non-empty cell in that column, row by
	 * row; inserting at 3 takes both from column 2. At column 0 there is no left neighbour, so
	 * only the superclass insertion happens.
	 */
	protected void insertColumn(WritableSheet sheet, int colToInsert, Context context) throws WriteException {
		super.insertColumn(sheet, colToInsert, context);

		int protypeCol = colToInsert - 1;
		if (protypeCol >= 0) {
			sheet.setColumnView(colToInsert, sheet.getColumnView(protypeCol));
			WritableCell cell;
			CellFormat cellFormat;
			int rows = sheet.getRows();
			for (int i = 0; i < rows; i++) {
				cell = (WritableCell) sheet.getCell(protypeCol, i);
				if (!(cell instanceof EmptyCell)) {
					cellFormat = cell.getCellFormat();
					sheet.addCell(new Blank(colToInsert, i, cellFormat));
				}
			}
		}
	}

	/**
	 * Takes the placeholder's format and position, removes its definition from the band's cells
	 * and blanks its cell. It then makes three passes over the same column list: row insertion,
	 * then labels with column insertion, then merges. Rows are inserted first so every label row
	 * exists before any label is written.
	 */
	protected void createColumnHeaders(DataBand dataBand, Template template, WritableSheet sheet,
			CellDefinition cellDefinition, Context context) throws WriteException {
		List cellDefinitions = dataBand.getCells();
		cellDefinitions.remove(cellDefinition);
		Cell cell = cellDefinition.getCell();
		CellFormat cellFormat = cell.getCellFormat();
		int column = cell.getColumn();
		// This is the placeholder's origin row shifted by the current row adjust: origin row 4
		// with adjust 2 gives row 6, which is also the starting lastRow.
		int row = cellDefinition.getOriginRow() + context.getCurrentRowAdjust();

		int lastColumn = column;
		int lastRow = row;

		Dataset dataset = (Dataset) context.getDatasetMap().get(dataBand.getDatasetId());
		prepareDefaultColumnTemplates(template, dataset);

		List allColumnTemplates = template.getAllColumns(dataset.getId());
		sheet.addCell(new Blank(column, row, cellFormat));

		// Each template whose row offset reaches past lastRow causes one row insert at the header
		// row. The insert copies that row's height and the formats of the prototype row's
		// non-empty cells, then raises the current row adjust by one. With row 6 and offsets 0, 0,
		// 1, only the offset-1 template inserts, and lastRow becomes 7.
		for (Iterator it = allColumnTemplates.iterator(); it.hasNext();) {
			ColumnTemplate columnTemplate = (ColumnTemplate) it.next();
			final int _row = row + columnTemplate.getRow();
			if (_row > lastRow) {
				WritableCell tempCell;
				int rowToInsert = row;
				CellView rowView = sheet.getRowView(row);
				insertRow(sheet, rowToInsert, context);
				sheet.setRowView(rowToInsert, rowView);
				int protypeRow = cellDefinition.getOriginRow() + context.getRowAdjust();
				for (int j = 0; j < sheet.getColumns(); j++) {
					tempCell = (WritableCell) sheet.getCell(j, protypeRow);
					if (!(tempCell instanceof EmptyCell)) {
						sheet.addCell(new Blank(j, rowToInsert, tempCell.getCellFormat()));
					}
				}
				lastRow = _row;
				context.changeCurrentRowAdjust(1);
			}
		}

		Label label;
		// Every label uses the placeholder's format. A template whose column lies past lastColumn
		// first gets a column inserted at its position. With column 2 and offsets 0, 1, 2, columns
		// are inserted at 3 and 4, each copying width and formats from its left neighbour.
		for (Iterator it = allColumnTemplates.iterator(); it.hasNext();) {
			ColumnTemplate columnTemplate = (ColumnTemplate) it.next();
			final int _column = column + columnTemplate.getCol();
			final int _row = row + columnTemplate.getRow();
			if (_column > lastColumn) {
				insertColumn(sheet, _column, context);
				lastColumn = _column;
			}
			label = new Label(_column, _row, columnTemplate.getLabel(), cellFormat);
			sheet.addCell(label);
		}

		// Merging runs only after all labels are written. A template with colSpan 2 and rowSpan 1
		// at column 3, row 6 merges (3,6) to (4,6); spans of 1 in both directions merge nothing.
		for (Iterator it = allColumnTemplates.iterator(); it.hasNext();) {
			ColumnTemplate columnTemplate = (ColumnTemplate) it.next();
			final int _column = column + columnTemplate.getCol();
			final int _row = row + columnTemplate.getRow();
			if (columnTemplate.getColSpan() > 1 || columnTemplate.getRowSpan() > 1) {
				sheet.mergeCells(_column, _row, _column + columnTemplate.getColSpan() - 1, _row
						+ columnTemplate.getRowSpan() - 1);
			}
		}
	}

	/**
	 * The placeholder's definition is removed before the show-footer check, so it leaves the
	 * band's cells even when no footer is drawn. Otherwise each data column template gets a label
	 * on the placeholder's row. The label is formatted by createCellFormat from its template and
	 * the placeholder's format, and is added to the band's cell definitions.
	 */
	protected void createColumnFooters(DataBand dataBand, Template template, WritableSheet sheet,
			CellDefinition cellDefinition, Context context) throws WriteException {
		List cellDefinitions = dataBand.getCells();
		cellDefinitions.remove(cellDefinition);
		if (!template.isShowFooter()) {
			return;
		}
		Cell cell = cellDefinition.getCell();
		CellFormat cellFormat = cell.getCellFormat();
		// The footer start column is the definition's column plus the current column adjust, while
		// headers start from the sheet cell's own column.
		int column = cellDefinition.getColumn() + context.getCurrentColumnAdjust();
		Label label;
		final String prefix = "${$.";
		final String suffix = ".getSum(true)}";
		Dataset dataset = (Dataset) context.getDatasetMap().get(dataBand.getDatasetId());
		prepareDefaultColumnTemplates(template, dataset);
		List dataColumnTemplates = template.getDataColumns(dataset.getId());
		int index = 0;
		for (Iterator it = dataColumnTemplates.iterator(); it.hasNext();) {
			DataColumnTemplate columnTemplate = (DataColumnTemplate) it.next();
			WritableCellFormat format = createCellFormat(columnTemplate, cellFormat);
			final int _column = column + columnTemplate.getCol();
			int row = cellDefinition.getCell().getRow();
			ViewField field = columnTemplate.getField();
			if (field != null && field.isSupportsSum()) {
				// For a field named amount that supports sums, the text is
				// ${$.amount.getSum(true)}. Any other column, including one without a field, shows
				// the template's footer value.
				String text = prefix + field.getName() + suffix;
				label = new Label(_column, row, text, format);
			} else {
				label = new Label(_column, row, columnTemplate.getFooterValue(), format);
			}
			sheet.addCell(label);
			// The new definition's column and origin column are offset by the template's position
			// in the list, not by its col value, so the third template gets the placeholder's
			// column plus 2.
			cellDefinitions.add(new CellDefinition(label, cellDefinition.getColumn() + index, cellDefinition.getRow(),
					cellDefinition.getOriginColumn() + index, cellDefinition.getOriginRow()));
			index++;
		}
	}

	protected void translateCellContent(Band band, CellDefinition cellDefinition, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context) throws Exception {
		if (cellDefinition.isHasExpression()) {
			CompiledText compiledText = cellDefinition.getCompiledText();
			List sections = compiledText.getSections();
			// Only text that compiled to exactly one section, an expression whose source is
			// autoHeader, is expanded here. Anything else, including autoHeader mixed with other
			// sections, goes to the superclass; an expanded placeholder is not passed on.
			if (sections.size() == 1 && sections.get(0) instanceof Expression) {
				Expression expression = (Expression) sections.get(0);
				if ("autoHeader".equals(expression.getExpression())) {
					createColumnHeaders((DataBand) band, template, sheet, cellDefinition, context);
					return;
				}
			}
		}
		super.translateCellContent(band, cellDefinition, template, workbook, sheet, context);
	}

	/**
	 * A data band is laid out once; like a repeating band it then advances the row adjust by its
	 * own span, so that process counts only its growth.
	 */
	protected void internalProcess(Band band, Template template, WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
		super.internalProcess(band, template, workbook, sheet, context);
		context.changeCurrentRowAdjust(band.getRowSpan());
	}

	protected void beforeProcessCellDef(Band band, CellDefinition cellDefinition, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context) throws Exception {
		if (cellDefinition.isHasExpression()) {
			CompiledText compiledText = cellDefinition.getCompiledText();
			List sections = compiledText.getSections();
			if (sections.size() == 1 && sections.get(0) instanceof Expression) {
				Expression expression = (Expression) sections.get(0);
				// autoFooter is expanded here rather than in translateCellContent; no other cell
				// is changed by this method.
				if ("autoFooter".equals(expression.getExpression())) {
					createColumnFooters((DataBand) band, template, sheet, cellDefinition, context);
				}
			}
		}
	}
}

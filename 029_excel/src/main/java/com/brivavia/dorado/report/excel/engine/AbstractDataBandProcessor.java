/*
 * Extends band processing for bands bound to a dataset. While the band is drawn, process makes the
 * band's dataset the context default ("$"), then puts the previous default back. The class also
 * supplies helpers for data output: building a cell format from a column's field type and a
 * template cell's look, copying row heights and blank cells into new rows, and generating one
 * column per dataset field when a template defines none.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.report.excel.template.AbstractDataBand;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.ColumnTemplate;
import com.brivavia.dorado.report.excel.template.DataColumnTemplate;
import com.brivavia.dorado.report.excel.template.GroupColumnTemplate;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public abstract class AbstractDataBandProcessor extends AbstractBandProcessor {
	/**
	 * Picks a number or date pattern from the field's data type code, and the column's own format
	 * string, if set, replaces the default pattern. Code 9 gets no pattern. Codes outside 2–12 and
	 * columns without a field get a plain format. The column must be a DataColumnTemplate, as it
	 * is cast without a check.
	 */
	protected WritableCellFormat createCellFormat(ColumnTemplate column,
			CellFormat sourceCellFormat) throws WriteException {
		DataColumnTemplate columnTemplate = (DataColumnTemplate) column;
		WritableCellFormat wcFormat = null;

		ViewField viewField = columnTemplate.getField();
		if (viewField != null) {
			int dataType = viewField.getDataType();
			switch (dataType) {
			case 2:
			case 3:
			case 4:
			case 5:
				String fmtStr = "#,##0";
				if (columnTemplate.getFormat() != null) {
					fmtStr = columnTemplate.getFormat();
				}
				wcFormat = new WritableCellFormat(new jxl.write.NumberFormat(
						fmtStr));
				wcFormat.setAlignment(Alignment.RIGHT);
				break;
			case 6:
			case 7:
			case 8:
				String fmtStr1 = "#,##0.00";
				if (columnTemplate.getFormat() != null) {
					fmtStr1 = columnTemplate.getFormat();
				}
				wcFormat = new WritableCellFormat(new jxl.write.NumberFormat(
						fmtStr1));
				wcFormat.setAlignment(Alignment.RIGHT);
				break;
			case 9:
				wcFormat = new WritableCellFormat();
				wcFormat.setAlignment(Alignment.RIGHT);
				break;
			case 10:
				String fmtStr3 = "yyyy-MM-dd";
				if (columnTemplate.getFormat() != null) {
					fmtStr3 = columnTemplate.getFormat();
				}
				wcFormat = new WritableCellFormat(new jxl.write.DateFormat(
						fmtStr3));
				wcFormat.setAlignment(Alignment.RIGHT);
				break;
			case 11:
				String fmtStr2 = "HH:mm:ss";
				if (columnTemplate.getFormat() != null) {
					fmtStr2 = columnTemplate.getFormat();
				}
				wcFormat = new WritableCellFormat(new jxl.write.DateFormat(
						fmtStr2));
				wcFormat.setAlignment(Alignment.RIGHT);
				break;
			case 12:
				String fmtStr4 = "yyyy-MM-dd HH:mm:ss";
				if (columnTemplate.getFormat() != null) {
					fmtStr4 = columnTemplate.getFormat();
				}
				wcFormat = new WritableCellFormat(new jxl.write.DateFormat(
						fmtStr4));
				wcFormat.setAlignment(Alignment.RIGHT);
			}
		}

		if (wcFormat == null) {
			wcFormat = new WritableCellFormat();
		}

		// Alignment, font, borders, indentation, orientation and shrink-to-fit are then copied
		// from the template cell's format, so the generated cell looks like its template apart
		// from the value pattern.
		wcFormat.setAlignment(sourceCellFormat.getAlignment());
		wcFormat.setVerticalAlignment(sourceCellFormat.getVerticalAlignment());
		wcFormat.setFont(new WritableFont(sourceCellFormat.getFont()));

		// The background is copied only when it is neither default background colour; otherwise
		// the new format keeps its own default.
		Colour bc = sourceCellFormat.getBackgroundColour();
		if ((!bc.equals(Colour.DEFAULT_BACKGROUND))
				&& (!bc.equals(Colour.DEFAULT_BACKGROUND1))) {
			wcFormat.setBackground(bc);
		}
		wcFormat.setBorder(Border.LEFT,
				sourceCellFormat.getBorder(Border.LEFT));
		wcFormat.setBorder(Border.TOP, sourceCellFormat.getBorder(Border.TOP));
		wcFormat.setBorder(Border.RIGHT,
				sourceCellFormat.getBorder(Border.RIGHT));
		wcFormat.setBorder(Border.BOTTOM,
				sourceCellFormat.getBorder(Border.BOTTOM));
		wcFormat.setIndentation(sourceCellFormat.getIndentation());
		wcFormat.setOrientation(sourceCellFormat.getOrientation());
		wcFormat.setShrinkToFit(sourceCellFormat.isShrinkToFit());
		return wcFormat;
	}

	/**
	 * Only a Blank template cell is copied to the target; other content at the template position
	 * is not copied.
	 */
	protected void cloneCell(WritableSheet sheet, int targetCol,
			int targetRow, int templateCol, int templateRow)
			throws WriteException {
		WritableCell templateCell = (WritableCell) sheet.getCell(templateCol,
				templateRow);
		if ((templateCell instanceof Blank)) {
			sheet.addCell(templateCell.copyTo(targetCol, targetRow));
		}
	}

	/**
	 * Prepares a new output row from a template row. The row's height settings are copied, and
	 * across every used sheet column, blank cells are copied as they are. Non-blank cells outside
	 * the band's columns become blanks with the same format, so borders and fills continue beside
	 * the band. Non-blank cells inside the band's columns are left for the band's own cell output.
	 */
	protected void cloneRow(Band band, WritableSheet sheet, int targetRow,
			int templateRow) throws Exception {
		sheet.setRowView(targetRow, sheet.getRowView(templateRow));

		int firstCol = band.getFirstColumn();
		int lastCol = band.getLastColumn();

		int totalColNum = sheet.getColumns();
		WritableCell templateCell = null;
		WritableCell targetCell = null;
		for (int col = 0; col < totalColNum; col++) {
			templateCell = (WritableCell) sheet.getCell(col, templateRow);
			if ((templateCell instanceof Blank)) {
				sheet.addCell(templateCell.copyTo(col, targetRow));
			} else if ((col < firstCol) || (col > lastCol)) {
				CellFormat wcFormat = templateCell.getCellFormat();
				targetCell = new Blank(col, targetRow, wcFormat);
				sheet.addCell(targetCell);
			}
		}
	}

	protected void prepareDefaultColumnTemplates(Template template,
			Dataset dataset) {
		GroupColumnTemplate rootColumn = template.getRootColumn(dataset.getId());
		// Defaults are generated only while the root column has no sub-columns. They give one
		// column per dataset field, in field order and labelled with the field label. They are
		// created after the columns were arranged, so each takes its place here: column i, row 0.
		if (rootColumn.getSubColumns().size() == 0) {
			int getFieldCount = dataset.getFieldCount();
			for (int i = 0; i < getFieldCount; i++) {
				// Each field is cast to ViewField, so the dataset's fields are expected to be of
				// that type.
				ViewField viewField = (ViewField) dataset.getField(i);
				String label = viewField.getLabel();

				DataColumnTemplate dataColumn = new DataColumnTemplate(label);
				dataColumn.setField(viewField);
				dataColumn.setCol(i);
				rootColumn.addSubColumn(dataColumn);
			}
		}
	}

	/**
	 * A dataset id of "$" keeps whatever default the enclosing band set. Any other id must name a
	 * registered dataset; otherwise the band fails with IllegalStateException before any cell is
	 * written.
	 */
	public void process(Band band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception {
		AbstractDataBand dataBand = (AbstractDataBand) band;
		Dataset emptyDataset = context.getDefaultDataset();
		String datasetId = dataBand.getDatasetId();
		if (!"$".equals(datasetId)) {
			ViewDataset viewDataset = (ViewDataset) context.getDatasetMap()
					.get(datasetId);
			if (viewDataset == null) {
				throw new IllegalStateException("Band \"" + dataBand.getName()
						+ "\" not binds to a valid Dataset.");
			}
			context.setDefaultDataset(viewDataset);
		}
		super.process(band, template, workbook, sheet, context);
		// The previous default, possibly null, is put back so that siblings and the parent see
		// their own dataset again.
		context.setDefaultDataset(emptyDataset);
	}
}

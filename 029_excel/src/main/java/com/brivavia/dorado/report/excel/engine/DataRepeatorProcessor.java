/*
 * Repeats a band downwards, advancing the row adjust by the band's height after every repetition.
 * Each repetition after the first gets freshly inserted rows cloned from the rows of the first. A
 * cell holding only the expression autoData is expanded in beforeProcessCellDef into one label per
 * data column template of the band's dataset. Each label holds ${$.} around the field name, and
 * labels with text are added to the band's cell definitions.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.common.rtexpr.CompiledText;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.report.excel.template.AbstractDataBand;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.CellDefinition;
import com.brivavia.dorado.report.excel.template.DataColumnTemplate;
import com.brivavia.dorado.report.excel.template.DataRepeator;
import com.brivavia.dorado.report.excel.template.RootBand;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.view.data.ViewField;

import java.util.Iterator;
import java.util.List;

import jxl.Cell;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.jexl.Expression;
import org.apache.commons.lang.StringUtils;

/**
 * DataRepeator处理器。
 * 
 */
public class DataRepeatorProcessor extends AbstractDataRepeatableBandProcessor {

	/**
	 * The placeholder's definition is removed. Its row is overwritten with labels starting at its
	 * sheet column, offset by each template's col value and formatted from the template and the
	 * placeholder's format.
	 */
	protected void createColumnDatas(DataRepeator dataBand, Template template, WritableSheet sheet,
			CellDefinition cellDefinition, Context context) throws WriteException {
		List cellDefinitions = dataBand.getCells();
		cellDefinitions.remove(cellDefinition);
		Cell cell = cellDefinition.getCell();
		CellFormat cellFormat = cell.getCellFormat();
		int column = cell.getColumn();
		final String prefix = "${$.";
		Label label;
		Dataset dataset = (Dataset) context.getDatasetMap().get(dataBand.getDatasetId());
		prepareDefaultColumnTemplates(template, dataset);
		List dataColumnTemplates = template.getDataColumns(dataset.getId());
		int index = 0;
		for (Iterator it = dataColumnTemplates.iterator(); it.hasNext();) {
			DataColumnTemplate columnTemplate = (DataColumnTemplate) it.next();
			final int _column = column + columnTemplate.getCol();
			int row = cellDefinition.getCell().getRow();
			ViewField field = columnTemplate.getField();
			// A template without a field gets an empty label that keeps its format but is not
			// added as a definition. index still counts it, so later definitions keep their
			// offsets.
			String text = "";
			if (field != null) {
				// A field named amount gives ${$.amount}.
				text = prefix + field.getName() + "}";
			}
			WritableCellFormat format = createCellFormat(columnTemplate, cellFormat);
			label = new Label(_column, row, text, format);
			sheet.addCell(label);
			if (StringUtils.isNotEmpty(text)) {
				cellDefinitions.add(new CellDefinition(label, cellDefinition.getColumn() + index, cellDefinition
						.getRow(), cellDefinition.getOriginColumn() + index, cellDefinition.getOriginRow()));
			}
			index++;
		}
	}

	protected void repeatBand(AbstractDataBand band, Template template, WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
		int originRow = band.getOriginRow();
		int currentRow, rowSpan;
		currentRow = originRow + context.getCurrentRowAdjust();
		rowSpan = band.getRowSpan();
		PositionTracker positionTracker = getBandInfo(band, context);
		// Position 0 uses the template rows in place. Each later position inserts rowSpan rows at
		// the current row and clones each from the matching row of the first repetition. With
		// origin row 5, span 2 and current row adjust 2, rows 7 and 8 are inserted.
		if (positionTracker.getPosition() > 0) {
			RootBand rootBand = (RootBand) context.getAttribute("rootBand");
			for (int i = 0; i < rowSpan; i++) {
				int targetRow = currentRow + i;
				insertRow(sheet, targetRow, context);
				cloneRow(band, sheet, targetRow, rootBand.getOriginRow() + context.getRowAdjust()
						+ (originRow - rootBand.getOriginRow()) + i);
			}
		}
		processEachRepeatBand(band, template, workbook, sheet, context);
		// The adjust moves by rowSpan after every repetition, including the first, so the next one
		// starts directly below.
		context.changeCurrentRowAdjust(rowSpan);
	}

	protected void beforeProcessCellDef(Band band, CellDefinition cellDefinition, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context) throws Exception {
		if (cellDefinition.isHasExpression()) {
			CompiledText compiledText = cellDefinition.getCompiledText();
			List sections = compiledText.getSections();
			if (sections.size() == 1 && sections.get(0) instanceof Expression) {
				Expression expression = (Expression) sections.get(0);
				if ("autoData".equals(expression.getExpression())) {
					createColumnDatas((DataRepeator) band, template, sheet, cellDefinition, context);
				}
			}
		}
	}

}

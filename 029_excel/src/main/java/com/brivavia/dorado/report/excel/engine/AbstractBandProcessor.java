/*
 * Lays template bands out on a jxl sheet. process records the band's first and last output rows
 * and how far the band grew. internalProcess walks the band's cells and sub-bands in
 * row-then-column order, and translateCellContent writes each cell at its template position
 * shifted by the Context offsets. Sub-bands go to a processor taken from the factory kept in the
 * context, so nested bands recurse through process. The Context's currentRowAdjust and
 * tempRowAdjust are the shared state: a finished band leaves its extra rows in tempRowAdjust, and
 * its parent folds them into currentRowAdjust when it reaches a lower template row.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.common.rtexpr.CompiledText;
import com.brivavia.dorado.report.excel.expr.FieldContextBean;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.CellDefinition;
import com.brivavia.dorado.report.excel.template.NamedRangeDefinition;
import com.brivavia.dorado.report.excel.template.Template;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jxl.CellReferenceHelper;
import jxl.SheetSettings;
import jxl.format.CellFormat;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public abstract class AbstractBandProcessor implements BandProcessor {
	/**
	 * Orders a band's elements by template row, then column, and puts a cell before a sub-band at
	 * the same spot. The key is (row*65535+col)*2 for a cell and that value plus 1 for a band; for
	 * example, a cell at row 1, column 2 keys to 131074 and a band there to 131075. A TreeSet
	 * using this comparator keeps only one element per key, and anything that is neither a cell
	 * nor a band keys to 0.
	 */
	protected Comparator ELEMENT_COMPARATOR = new Comparator() {
		private int toSortKey(Object element) {
			int rank = 0;
			if (element instanceof CellDefinition) {
				CellDefinition cellDef = (CellDefinition) element;
				rank = cellDef.getRow() * 65535 + cellDef.getColumn();
				rank *= 2;
			} else if (element instanceof Band) {
				Band band = (Band) element;
				rank = band.getRelativeRow() * 65535 + band.getRelativeColumn();
				rank = rank * 2 + 1;
			}
			return rank;
		}

		public final int compare(Object element1, Object element2) {
			return toSortKey(element1) - toSortKey(element2);
		}
	};

	protected void translateCellContent(Band band, CellDefinition cellDef,
			Template template, WritableWorkbook workbook, WritableSheet sheet,
			Context context) throws Exception {
		// The output cell goes to the template position moved by the context's column and row
		// offsets; for example, origin row 4 with a row offset of 6 lands on row 10.
		WritableCell template_cell = (WritableCell) cellDef.getCell();
		int colIndex = cellDef.getOriginColumn() + context.getCurrentColumnAdjust();
		int rowIndex = cellDef.getOriginRow() + context.getCurrentRowAdjust();

		Object cell = null;
		CellFormat cellFormat = template_cell.getCellFormat();
		if (template_cell instanceof Label) {
			// The expression is evaluated against the shared JEXL context, and the Java type of
			// the result picks the jxl cell type; every type keeps the template cell's format.
			if (cellDef.isHasExpression()) {
				CompiledText compiledText = cellDef.getCompiledText();
				Object value = compiledText.translateObject(
						context.getJexlContext());
				// A FieldContextBean is unwrapped to its data, and null becomes an empty string so
				// that a Label is written.
				if (value instanceof FieldContextBean) {
					value = ((FieldContextBean) value).getData();
				}
				if (value == null) {
					value = "";
				}

				if (value instanceof Number) {
					cell = new jxl.write.Number(colIndex, rowIndex,
							((Number) value).doubleValue(), cellFormat);
				} else if (value instanceof Boolean) {
					cell = new jxl.write.Boolean(colIndex, rowIndex,
							((Boolean) value).booleanValue(), cellFormat);
				} else if (value instanceof java.util.Date) {
					cell = new DateTime(colIndex, rowIndex,
							(java.util.Date) value, cellFormat);
				} else {
					cell = new Label(colIndex, rowIndex, String.valueOf(value),
							cellFormat);
				}
			} else if (template_cell instanceof Label) {
				cell = new Label(colIndex, rowIndex,
						((Label) template_cell).getString(), cellFormat);
			} else if (template_cell instanceof jxl.write.Number) {
				cell = new jxl.write.Number(colIndex, rowIndex,
						((jxl.write.Number) template_cell).getValue(),
						cellFormat);
			} else if (template_cell instanceof jxl.write.Boolean) {
				cell = new jxl.write.Boolean(colIndex, rowIndex,
						((jxl.write.Boolean) template_cell).getValue(),
						cellFormat);
			} else if (template_cell instanceof DateTime) {
				cell = new DateTime(colIndex, rowIndex,
						((DateTime) template_cell).getDate(), cellFormat);
			}
		}

		// Template cells that are not labels are copied as they are to the shifted position.
		if (cell == null) {
			cell = template_cell.copyTo(colIndex, rowIndex);
		}

		sheet.addCell((WritableCell) cell);
		// Each named range the cell belongs to gets one more row on the NamedRanges sheet. A
		// formula pointing at this output cell is written in the range's column at its current
		// row, and that row counter moves on by one, so repeated cells fill the column downward.
		// Names with no definition in the context are skipped. The workbook is expected to hold a
		// NamedRanges sheet whenever a cell has range names.
		Set rangeNames = cellDef.getRangeNames();
		if (!rangeNames.isEmpty()) {
			WritableSheet namedRangesSheet = workbook.getSheet("NamedRanges");
			String cellRef = CellReferenceHelper.getCellReference(0, colIndex,
					rowIndex, workbook);
			Map namedRanges = context.getNamedRanges();
			Iterator itr = rangeNames.iterator();
			while (itr.hasNext()) {
				String rangeName = (String) itr.next();
				NamedRangeDefinition rangeDef = (NamedRangeDefinition) namedRanges
						.get(rangeName);

				if (rangeDef != null) {
					int currentRow = rangeDef.getCurrentRow();
					namedRangesSheet.addCell(new Formula(rangeDef.getColumn(),
							currentRow, cellRef));
					rangeDef.setCurrentRow(currentRow + 1);
				}
			}
		}
	}

	/**
	 * Inserts a sheet row and counts it in the context's rowAdjust, not in currentRowAdjust. An
	 * insertion above the frozen-pane line moves the freeze down one so the same rows stay frozen;
	 * for example, a freeze at 3 and an insert at row 1 gives a freeze at 4.
	 */
	protected void insertRow(WritableSheet sheet, int row, Context context)
			throws WriteException {
		sheet.insertRow(row);
		context.changeRowAdjust(1);
		SheetSettings sheetSettings = sheet.getSettings();
		int verticalFreeze = sheetSettings.getVerticalFreeze();
		if (verticalFreeze > 0 && row < verticalFreeze) {
			sheetSettings.setVerticalFreeze(sheetSettings.getVerticalFreeze() + 1);
		}
	}

	/**
	 * Unlike insertRow, this changes no offset in the context.
	 */
	protected void insertColumn(WritableSheet sheet, int col, Context context)
			throws WriteException {
		sheet.insertColumn(col);
	}

	/**
	 * Keeps one PositionTracker per band per Context in the lazily created "bandInfos" attribute
	 * map, keyed by the Band object, so a tracker outlives a single process call.
	 */
	protected PositionTracker getBandInfo(Band band, Context context) {
		Map bandInfos = (Map) context.getAttribute("bandInfos");
		if (bandInfos == null) {
			bandInfos = new HashMap();
			context.setAttribute("bandInfos", bandInfos);
		}

		PositionTracker info = (PositionTracker) bandInfos.get(band);
		if (info == null) {
			info = new PositionTracker();
			bandInfos.put(band, info);
		}
		return info;
	}

	protected void processSubBand(Band parentBand, Band subBand,
			Template template, WritableWorkbook workbook, WritableSheet sheet,
			Context context) throws Exception {
		// The sub-band's tracker restarts at 0 each time its parent reaches it, so its position
		// counts only within the current parent pass.
		PositionTracker bandInfo = getBandInfo(subBand, context);
		bandInfo.setPosition(0);

		// The context must carry a BandProcessorFactory under "bandProcessorFactory"; the
		// processor it returns draws the sub-band at the context's current offsets.
		BandProcessorFactory bandProcessorFactory = (BandProcessorFactory) context
				.getAttribute("bandProcessorFactory");
		BandProcessor subBandProcessor = bandProcessorFactory.createBandProcessor(subBand);
		subBandProcessor.process(subBand, template, workbook, sheet, context);
	}

	/**
	 * Hook called for each cell of a band, in sorted order, only the first time the band is
	 * processed with a given Context; it does nothing here.
	 */
	protected void beforeProcessCellDef(Band band, CellDefinition cellDef,
			Template template, WritableWorkbook workbook, WritableSheet sheet,
			Context context) throws Exception {
	}

	protected void internalProcess(Band band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception {
		PositionTracker bandInfo = getBandInfo(band, context);
		bandInfo.advance();

		String key = new StringBuffer().append(band.getName()).append("")
				.append(".elements").toString();
		// On the first pass only, the sorted element set is built and cached in the context under
		// the band name plus ".elements", so beforeProcessCellDef runs just then and later passes
		// reuse the set. The set is first filled with cells alone, so the hook sees no sub-bands,
		// and is then refilled with cells and sub-bands.
		Set elements = (Set) context.getAttribute(key);
		if (elements == null) {
			elements = new TreeSet(ELEMENT_COMPARATOR);
			elements.addAll(band.getCells());
			Iterator itr = elements.iterator();
			while (itr.hasNext()) {
				CellDefinition cellDef = (CellDefinition) itr.next();
				beforeProcessCellDef(band, cellDef, template, workbook, sheet,
						context);
			}

			elements.clear();
			elements.addAll(band.getCells());
			elements.addAll(band.getSubBands());
			context.setAttribute(key, elements);
		}

		// Moving down the sorted elements, each step to a lower template row first applies the
		// growth pending in tempRowAdjust, left by sub-bands on earlier rows. For example, if a
		// sub-band at row 1 grows by 3 rows, a cell at row 2 lands 3 rows lower. Elements on row 0
		// never trigger this, because the maximum starts at 0.
		int savedTempRowAdjust = context.getTempRowAdjust();
		int maxRelativeRow = 0;
		Iterator itr = elements.iterator();
		while (itr.hasNext()) {
			int relativeRow = 0;
			Object element = itr.next();
			if (element instanceof CellDefinition) {
				relativeRow = ((CellDefinition) element).getRow();
			} else if (element instanceof Band) {
				relativeRow = ((Band) element).getRelativeRow();
			} else {
				continue;
			}

			if (relativeRow > maxRelativeRow) {
				context.changeCurrentRowAdjust(context.getTempRowAdjust());
				context.setTempRowAdjust(0);
				maxRelativeRow = relativeRow;
			}

			if (element instanceof CellDefinition) {
				translateCellContent(band, (CellDefinition) element, template,
						workbook, sheet, context);
			} else if (element instanceof Band) {
				processSubBand(band, (Band) element, template, workbook, sheet,
						context);
			}
		}
		// Growth from the last row is applied as well. The caller's pending value is then restored
		// so that this band's own rows do not enter its siblings' comparison.
		context.changeCurrentRowAdjust(context.getTempRowAdjust());
		context.setTempRowAdjust(savedTempRowAdjust);
	}

	public void process(Band band, Template template, WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
		// The band's extent is measured by how far internalProcess moved currentRowAdjust. For
		// example, with an offset of 0 before, origin row 5, span 2 and an offset of 6 after, the
		// first row is 5, the last row is 5-1+6 = 10, and the growth is 6-0-2 = 4.
		int originRowWithOffsetBeforeProcess = context.getCurrentRowAdjust();
		int firstRowWithOffset = band.getOriginRow()
				+ context.getCurrentRowAdjust();
		internalProcess(band, template, workbook, sheet, context);
		int lastRowWithOffset = band.getOriginRow() - 1
				+ context.getCurrentRowAdjust();
		band.setFirstRow(firstRowWithOffset);
		band.setLastRow(lastRowWithOffset);

		int rowAdjust = context.getCurrentRowAdjust()
				- originRowWithOffsetBeforeProcess - band.getRowSpan();
		// Among bands on the same template row only the largest growth stays pending; the parent
		// applies it when it moves to a lower row.
		if (rowAdjust > context.getTempRowAdjust()) {
			context.setTempRowAdjust(rowAdjust);
		}

		// The offset is reset so the next sibling starts from the same offset this band started
		// from.
		context.setCurrentRowAdjust(originRowWithOffsetBeforeProcess);
	}
}

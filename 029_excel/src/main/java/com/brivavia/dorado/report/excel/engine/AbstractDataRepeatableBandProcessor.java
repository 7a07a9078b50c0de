/*
 * Repeats a data band once per dataset record. internalProcess walks the records, updates running
 * totals kept per dataset, and calls the subclass's repeatBand for each record. repeatBand can use
 * processEachRepeatBand to merge the band's ranges at the current offset and draw its cells and
 * sub-bands. An optional record filter in the context limits a pass to a run of consecutive
 * visible records starting at the current record.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.report.excel.expr.Accumulator;
import com.brivavia.dorado.report.excel.template.AbstractDataBand;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.RangeDefinition;
import com.brivavia.dorado.report.excel.template.Rect;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.utils.variant.DataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public abstract class AbstractDataRepeatableBandProcessor extends
		AbstractDataBandProcessor {
	/**
	 * Called once for each record that is drawn, with the dataset positioned on that record.
	 */
	protected abstract void repeatBand(AbstractDataBand band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception;

	/**
	 * Places merged areas relative to the band's top row at the current offsets, so calling this
	 * once per repetition merges each copy where it is drawn; for example, a rect spanning rows 0
	 * to 1 with top row 12 merges rows 12–13.
	 */
	protected void mergeCells(Band band, WritableSheet sheet, Context context)
			throws WriteException {
		int colAdjust = context.getCurrentColumnAdjust();
		int topRow = band.getOriginRow() + context.getCurrentRowAdjust();
		List ranges = band.getRanges();
		Iterator itr = ranges.iterator();
		while (itr.hasNext()) {
			RangeDefinition rngDef = (RangeDefinition) itr.next();
			Rect rect = rngDef.getRect();
			int left = rect.getLeft() + colAdjust;
			int top = topRow + rect.getTop();
			int right = rect.getRight() + colAdjust;
			int bottom = topRow + rect.getBottom();
			sheet.mergeCells(left, top, right, bottom);
		}
	}

	protected void processEachRepeatBand(Band band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception {
		mergeCells(band, sheet, context);
		// Calling the base internalProcess lays out the band's elements once; the override in this
		// class would loop over the records again.
		super.internalProcess(band, template, workbook, sheet, context);
	}

	/**
	 * Adds the current record to every accumulator: "$count" by 1 and each numeric field by its
	 * value. The record added last is kept under "$lastRecord" and compared by identity, so the
	 * same record is not added twice in a row.
	 */
	protected void processStatistic(Dataset dataset, Map stat) {
		Record currentRecord = dataset.getCurrent();
		if (stat.get("$lastRecord") == currentRecord) {
			return;
		}

		Iterator itr = stat.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			// That entry holds a record, not an Accumulator.
			if ("$lastRecord".equals(key)) {
				continue;
			}

			Accumulator accumulator = (Accumulator) stat.get(key);
			if ("$count".equals(key)) {
				accumulator.add(1.0D);
			} else {
				double value = dataset.getDouble(key);
				accumulator.add(value);
			}
		}
		stat.put("$lastRecord", currentRecord);
	}

	protected void internalProcess(Band band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception {
		AbstractDataBand dataBand = (AbstractDataBand) band;
		Map datasetMap = context.getDatasetMap();
		// The band's dataset id is resolved through the context map, so "$" gives the current
		// default dataset.
		Dataset dataset = (Dataset) datasetMap.get(dataBand.getDatasetId());
		String statKey = new StringBuffer().append("stat.")
				.append(dataset.getId()).toString();
		// Totals are kept per dataset id for the whole Context, so all bands over the same dataset
		// add into one set of accumulators. They start with "$count" and one accumulator per
		// numeric field.
		Map stat = (Map) context.getAttribute(statKey);
		if (stat == null) {
			stat = new HashMap();
			stat.put("$count", new Accumulator());
			int fieldCount = dataset.getFieldCount();
			for (int i = 0; i < fieldCount; i++) {
				Field field = dataset.getField(i);
				if (DataType.isNumberType(field.getDataType())) {
					stat.put(field.getName(), new Accumulator());
				}
			}
			context.setAttribute(statKey, stat);
		}
		try {
			String recordFilterKey = new StringBuffer()
					.append("recordFilter.").append(dataset.getId()).toString();
			RecordFilter recordFilter = (RecordFilter) context
					.getAttribute(recordFilterKey);
			// With a filter, the loop starts at the current record and stops at the first
			// invisible one, then moves back to the last drawn record. For example, with visible
			// records A and B followed by hidden C, A and B are drawn and the dataset is left on
			// B. If nothing was drawn, the dataset stays on the invisible record.
			if (recordFilter != null) {
				Record lastProcessedRecord = null;
				while (!dataset.isLast()) {
					boolean visivle = true;
					if (recordFilter != null) {
						visivle = recordFilter.isVisible(dataset.getCurrent());
					}
					if (visivle) {
						processStatistic(dataset, stat);
						repeatBand(dataBand, template, workbook, sheet, context);
						lastProcessedRecord = dataset.getCurrent();
						dataset.moveNext();
					} else {
						if (lastProcessedRecord != null) {
							dataset.setCurrent(lastProcessedRecord);
						}
						return;
					}
				}
			} else {
				// Without a filter, every record is drawn, starting from the first, until isLast
				// reports true.
				dataset.moveFirst();
				while (!dataset.isLast()) {
					processStatistic(dataset, stat);
					repeatBand(dataBand, template, workbook, sheet, context);
					dataset.moveNext();
				}
			}
		} catch (ChildBandOutOfRangeException ex) {
			// a child band ran out of its range: stop repeating
		}
	}
}

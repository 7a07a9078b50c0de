/*
 * Runs a block container's normal processing between saving and restoring the four
 * DataBlockContainer context attributes, so a nested container leaves the outer container's values
 * intact. Before processing, it records the current row and column adjusts as this container's
 * origin. DataBlockProcessor reads these to decide when blocks wrap and where a new line of blocks
 * starts.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.Template;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * DataBlockContainer处理器。
 */
public class DataBlockContainerProcessor extends AbstractBandProcessor {

	public void process(Band band, Template template, WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception {
		int originalValue1 = context.getAttributeInt("DataBlockContainer.originRowAdjust");
		int originalValue2 = context.getAttributeInt("DataBlockContainer.originColumnAdjust");
		int originalValue3 = context.getAttributeInt("DataBlockContainer.maxRowAdjust");
		int originalValue4 = context.getAttributeInt("DataBlockContainer.baseRowAdjust");

		int originRowAdjust = context.getCurrentRowAdjust();
		int originColumnAdjust = context.getCurrentColumnAdjust();
		context.setAttributeInt("DataBlockContainer.originRowAdjust", originRowAdjust);
		context.setAttributeInt("DataBlockContainer.originColumnAdjust", originColumnAdjust);

		super.process(band, template, workbook, sheet, context);

		context.setAttributeInt("DataBlockContainer.originRowAdjust", originalValue1);
		context.setAttributeInt("DataBlockContainer.originColumnAdjust", originalValue2);
		context.setAttributeInt("DataBlockContainer.maxRowAdjust", originalValue3);
		context.setAttributeInt("DataBlockContainer.baseRowAdjust", originalValue4);
		// Only the column adjust is reset; the row adjust keeps whatever the blocks added, so
		// later bands see the container's growth.
		context.setCurrentColumnAdjust(originColumnAdjust);
	}
}

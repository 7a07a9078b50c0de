/*
 * Plainest data band: it adds an internalProcess hook taking a workbook, sheet and engine Context,
 * but the body here writes nothing.
 */
package com.brivavia.dorado.report.excel.template;

import com.brivavia.dorado.report.excel.engine.Context;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 一个最基本的数据区带。
 * 
 */
public class DataBand extends AbstractDataBand {

	public DataBand(String name, String datasetId) {
		super(name, datasetId);
	}

	public void internalProcess(WritableWorkbook workbook,
			WritableSheet sheet, Context context) throws Exception {
	}

}

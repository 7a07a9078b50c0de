/*
 * Declares the callback that writes one template band into a writable jxl sheet of the given
 * workbook.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.Template;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public abstract interface BandProcessor {
	/**
	 * Any checked exception may propagate to the caller.
	 */
	public abstract void process(Band band, Template template,
			WritableWorkbook workbook, WritableSheet sheet, Context context)
			throws Exception;
}

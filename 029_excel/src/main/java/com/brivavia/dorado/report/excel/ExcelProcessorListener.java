/*
 * Callback contract for an Excel export, handed the template, the jxl workbook and sheet, and the
 * engine context before and after processing.
 */
package com.brivavia.dorado.report.excel;

import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.report.excel.template.Template;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 用于监听Excel导出。
 */
public interface ExcelProcessorListener {
	
	/**
	 * Implementations may throw any checked exception, since Exception is declared.
	 */
	public void beforeProcess(Template template, WritableWorkbook workbook, WritableSheet sheet, Context context) throws Exception;
	public void afterProcess(Template template, WritableWorkbook workbook, WritableSheet sheet, Context context) throws Exception;

}

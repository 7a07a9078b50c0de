/*
 * Declares a subclass that adds nothing to ExcelProcessor, inheriting all its behavior unchanged.
 */
package com.brivavia.dorado.report.excel;

public class Export2ExcelCommandProcessor extends ExcelProcessor {
}

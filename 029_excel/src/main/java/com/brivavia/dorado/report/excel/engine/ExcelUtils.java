package com.brivavia.dorado.report.excel.engine;

import jxl.Sheet;

public abstract class ExcelUtils {
	private static char columnLetter(int column) {
		return (char) (('A' + column));
	}

	public static String getColumnName(int column) {
		String colRef = "";
		if (column < 26) {
			colRef = colRef + columnLetter(column);
		} else {
			// two-letter names start at "AA" for column 26
			int offset1 = (column / 26) - 1;
			// Example: column 27 gives offset1 0 and offset2 1, so "AB".
			int offset2 = (column % 26);
			colRef = colRef + columnLetter(offset1) + columnLetter(offset2);
		}
		return colRef;
	}

	public static String getCellReferenceFormula(Sheet sheet, int column, int row) {
		// Row is zero-based, so sheet "S", column 0, row 0 gives "'S'!$A$1".
		return "'" + sheet.getName().replace("'", "''") + "'!$" + getColumnName(column) + "$" + (row + 1);
	}
}

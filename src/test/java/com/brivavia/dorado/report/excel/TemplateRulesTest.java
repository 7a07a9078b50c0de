/*
 * Builds small .xls templates at run time with JExcel, marks their bands with workbook names,
 * renders them through the shared export helper, and checks where rows, groups, blocks and names
 * land in the output. template writes the cells and names to a temporary file and returns its
 * path. render places that path and a column list in an export pattern. The pattern also defines
 * dictionary r, which maps East and West to display texts. Each test traces the five sale records
 * through one layout rule.
 */
package com.brivavia.dorado.report.excel;

import static com.brivavia.dorado.biz.Export2ExcelControllerTest.export;
import static com.brivavia.dorado.biz.Export2ExcelControllerTest.exportWorkbook;
import static com.brivavia.dorado.biz.Export2ExcelControllerTest.row;
import static org.junit.Assert.assertEquals;

import java.io.File;

import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

/**
 * Template rules, each on a template written here and rendered by the export of the example's dsSale
 * (East: Apple 10, Pear 20; West: Apple 5, Plum 15, Pear 30).
 */
public class TemplateRulesTest {
	/** rows[r][c] are the cell texts (null: no cell); names are name, first column, first row, last column, last row. */
	static String template(String[][] rows, Object... names) throws Exception {
		// Each call gets its own temporary file, which is removed when the JVM exits, so tests
		// never share a template.
		File file = File.createTempFile("template", ".xls");
		file.deleteOnExit();
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Sheet1", 0);
		// Rows may differ in length. An empty inner array writes no cells but still takes up its
		// row index.
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] != null) {
					sheet.addCell(new Label(c, r, rows[r][c]));
				}
			}
		}
		// Names are read in groups of five: name, first column, first row, last column, last row.
		// For example, "_DataRepeator", 0, 2, 1, 2 covers columns 0 to 1 of row 2. A length that
		// is not a multiple of five fails on the array index.
		for (int i = 0; i < names.length; i += 5) {
			workbook.addNameArea((String) names[i], sheet, (Integer) names[i + 1], (Integer) names[i + 2],
					(Integer) names[i + 3], (Integer) names[i + 4]);
		}
		// write must come before close, or the cells and names never reach the file.
		workbook.write();
		workbook.close();
		return file.getAbsolutePath();
	}

	private static Sheet render(String template, String columns) throws Exception {
		// columns is inserted into the t element as is, so an empty string leaves t with no column
		// children.
		return export("<pattern><t template=\"" + template + "\">" + columns + "</t><dicts><dict id=\"r\">"
				+ "<value key=\"East\">Eastern</value><value key=\"West\">Western</value></dict></dicts></pattern>");
	}

	@Test
	public void groupBreakLabelMixedTextAndColumnDictionary() throws Exception {
		String template = template(new String[][] {
				{ "${$.REGION.label}", "${$.AMOUNT.label}" },
				{ "Region ${$.REGION}" },
				{ "${$.PRODUCT}", "${$.AMOUNT}" },
				{ "n=${$.getCount('t', true)}", "${$.AMOUNT.getSum('t', true)}" } },
				"_DataGroup.$.REGION", 0, 1, 1, 3, "_DataRepeator", 0, 2, 1, 2);
		// The label attribute replaces the Region header with "Area". Dictionary r maps East to
		// Eastern, so the group row "Region ${$.REGION}" renders as "Region Eastern".
		Sheet sheet = render(template, "<c label=\"Area\" field=\"REGION\" dict=\"r\"/><c field=\"AMOUNT\"/>");
		assertEquals("Area|Amount", row(sheet, 0));
		assertEquals("Region Eastern", row(sheet, 1));
		// East fills header row 1, detail rows 2 to 3 and footer row 4. That puts Pear|20 on row
		// 3, and n=2|30 counts and sums East's two records. West then takes header row 5, details
		// 6 to 8 and footer row 9, for 10 rows in all.
		assertEquals("Pear|20", row(sheet, 3));
		assertEquals("n=2|30", row(sheet, 4));
		assertEquals("Region Western", row(sheet, 5));
		assertEquals("n=3|50", row(sheet, 9));
		assertEquals(10, sheet.getRows());
	}

	@Test
	public void bandEndsAtItsLastColumnAndRow() throws Exception {
		String template = template(new String[][] {
				{ "${$.PRODUCT}", "once" },
				{ "end" } },
				"_DataRepeator", 0, 0, 0, 0);
		// The band covers only cell (0,0). Its row is repeated once per record, rows 0 to 4, while
		// "once" in column 1 lies outside the band and stays only on row 0. "end" moves down four
		// rows, from row 1 to row 5.
		Sheet sheet = render(template, "");
		assertEquals("Apple|once", row(sheet, 0));
		assertEquals("", sheet.getCell(1, 1).getContents());
		assertEquals("Pear", sheet.getCell(0, 4).getContents());
		assertEquals("end", sheet.getCell(0, 5).getContents());
	}

	@Test
	public void bandsThatShareColumnsOnlyAreNotCrossed() throws Exception {
		String template = template(new String[][] { { "head" }, {}, { null, "${$.PRODUCT}", "${$.AMOUNT}" } },
				"_DataBand", 0, 0, 1, 0, "_DataRepeator", 1, 2, 2, 2);
		// The _DataBand covers columns 0 to 1 of row 0, and the repeater covers columns 1 to 2 of
		// row 2. They share a column but no row, so neither is nested in the other: head stays at
		// (0,0) and the repeater starts at (1,2).
		Sheet sheet = render(template, "");
		assertEquals("head", sheet.getCell(0, 0).getContents());
		assertEquals("Apple", sheet.getCell(1, 2).getContents());
	}

	@Test
	public void autoPlaceholdersSpreadDefaultColumns() throws Exception {
		// With no template and no columns, the default columns No., Region, Product and Amount are
		// expected. Row 3 is the third record, West Apple 5, numbered 3, with its amount shown as
		// 5.00.
		Sheet sheet = render("", "");
		assertEquals("No.|Region|Product|Amount", row(sheet, 0));
		assertEquals("3|West|Apple|5.00", row(sheet, 3));
	}

	@Test
	public void dataBlocksWrapInsideTheirContainer() throws Exception {
		String template = template(new String[][] {
				{ "title" }, {}, {},
				{ "${$.PRODUCT}" },
				{ "${$.AMOUNT}" }, {}, {}, {}, {},
				{ "end" } },
				"_DataBlockContainer", 0, 3, 3, 6, "_DataBlock", 0, 3, 1, 4);
		// The container spans columns 0 to 3 and rows 3 to 6, and each block is 2 by 2. Two blocks
		// fit side by side: records 1 and 2 fill rows 3 to 4, and records 3 and 4 fill rows 5 to 6
		// (amounts 5 and 15). Rows 7 and 8 stay empty and "end" stays on row 9, so the container
		// does not grow.
		Sheet sheet = render(template, "");
		assertEquals("Apple||Pear", row(sheet, 3));
		assertEquals("5||15", row(sheet, 6));
		assertEquals("", row(sheet, 7) + row(sheet, 8));
		assertEquals("end", row(sheet, 9));
	}

	@Test
	public void rowsBelowAGrowingDataBandStartBelowItsLastRow() throws Exception {
		String template = template(new String[][] {
				{ "title" },
				{ "${$.REGION}" },
				{ "${$.PRODUCT}" },
				{ "n=${$.getCount('t', true)}" },
				{ "below" },
				{ "${$.PRODUCT}" },
				{ "${$.AMOUNT}" }, {}, {},
				{ "end" } },
				"_DataBand", 0, 0, 0, 3, "_DataGroup.$.REGION", 0, 1, 0, 3, "_DataRepeator", 0, 2, 0, 2,
				"_DataBlockContainer", 0, 5, 3, 8, "_DataBlock", 0, 5, 1, 6);
		// The data band (rows 0 to 3) grows to 10 rows: the title, East's header, 2 details and
		// footer, then West's header, 3 details and footer. West's n=3 footer lands on row 9.
		// Everything below shifts by 6: "below" moves from row 4 to 10, the container to row 11,
		// and "end" from row 9 to 15.
		Sheet sheet = render(template, "");
		assertEquals("n=3", row(sheet, 9));
		assertEquals("below", row(sheet, 10));
		assertEquals("Apple||Pear", row(sheet, 11));
		assertEquals("end", row(sheet, 15));
	}

	@Test
	public void templateNamesAreRedefinedOverTheWrittenRows() throws Exception {
		String template = template(new String[][] { { "${$.PRODUCT}", "${$.AMOUNT}" }, { "end" } },
				"_DataRepeator", 0, 0, 1, 0, "amounts", 1, 0, 1, 0);
		Workbook workbook = exportWorkbook("example.report.sales", "dsSale",
				"<pattern><t template=\"" + template + "\"/></pattern>");
		// The template defines two names, and the output is expected to hold exactly those two.
		assertEquals(2, workbook.getRangeNames().length);
		Range band = workbook.findByName("_DataRepeator")[0];
		// The repeater, on row 0 of the template, covers rows 0 to 4 once the five records are
		// written, so names follow the written rows rather than the template's.
		assertEquals("0:4", band.getTopLeft().getRow() + ":" + band.getBottomRight().getRow());
		Range amounts = workbook.findByName("amounts")[0];
		assertEquals("1:5", amounts.getTopLeft().getRow() + ":" + amounts.getBottomRight().getRow());
	}
}

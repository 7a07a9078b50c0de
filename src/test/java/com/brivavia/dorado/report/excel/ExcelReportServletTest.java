/*
 * Fetches the sales report from the running example server and checks the rendered workbook: a
 * header row, a label row per region, detail rows, a subtotal per region and a grand total. The
 * second test checks that the getTemplate and showTemplate operations return the template file
 * unchanged under different content types, and that a path climbing out of the reports folder is
 * refused.
 */
package com.brivavia.dorado.report.excel;

import static com.brivavia.dorado.biz.Export2ExcelControllerTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brivavia.dorado.test.ExampleServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/** The page /reports/sales.xls renders WEB-INF/reports/sales.xls with the view named in its TemplateProperties. */
public class ExcelReportServletTest {
	@Test
	public void reportHoldsGroupedRowsSumsAndCounts() throws Exception {
		// ExampleServer.get starts the server on its first call, so the test needs no setup
		// method.
		ExampleServer.Response response = ExampleServer.get("/reports/sales.xls");
		assertEquals("application/vnd.ms-excel", response.contentType);
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.bytes)).getSheet(0);
		assertEquals("Region|Product|Amount", row(sheet, 1));
		assertEquals("Region: East", sheet.getCell(0, 2).getContents());
		assertEquals("East|Pear|20", row(sheet, 4));
		// Each subtotal row holds the group's row count, then its amount sum: 2 East rows summing
		// to 30.
		assertEquals("Subtotal|2|30", row(sheet, 5));
		assertEquals("Region: West", sheet.getCell(0, 6).getContents());
		assertEquals("West|Pear|30", row(sheet, 9));
		assertEquals("Subtotal|3|50", row(sheet, 10));
		// The total adds both groups: 2 + 3 rows and 30 + 50 for the amount.
		assertEquals("Total|5|80", row(sheet, 11));
		// Twelve rows (0 to 11), so nothing is written after the total row.
		assertEquals(12, sheet.getRows());
	}

	@Test
	public void servesTheTemplateAndRefusesParentPaths() throws Exception {
		// The path is relative to the working directory, as the server's resource base is, so the
		// test must run from the directory that holds example/.
		byte[] template = Files.readAllBytes(new File("example/src/main/webapp/WEB-INF/reports/sales.xls").toPath());
		ExampleServer.Response response = ExampleServer.get("/reports/sales.xls?op=getTemplate");
		assertEquals("application/octet-stream", response.contentType);
		assertArrayEquals(template, response.bytes);
		response = ExampleServer.get("/reports/sales.xls?op=showTemplate");
		assertEquals("application/vnd.ms-excel", response.contentType);
		assertArrayEquals(template, response.bytes);
		// "%252e%252e" decodes once to "%2e%2e" and a second time to "..", so the path climbs
		// above reports/a; the servlet is expected to answer 404 instead of serving a file.
		assertEquals(404, ExampleServer.get("/reports/a/%252e%252e/sales.xls").status);
	}
}

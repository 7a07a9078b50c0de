package com.brivavia.dorado.biz;

import static org.junit.Assert.assertEquals;

import com.brivavia.dorado.test.ExampleServer;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/** The form an Export2ExcelCommand of the example view posts, rendered through the default template. */
public class Export2ExcelControllerTest {
	/** Posts an export of dsSale of example/report/sales.view.xml in server-all mode. */
	public static Sheet export(String pattern) throws Exception {
		return export("example.report.sales", "dsSale", pattern);
	}

	public static Sheet export(String view, String dataset, String pattern) throws Exception {
		return exportWorkbook(view, dataset, pattern).getSheet(0);
	}

	public static Workbook exportWorkbook(String view, String dataset, String pattern) throws Exception {
		String form = "_viewInstanceId="
				+ URLEncoder.encode(view + "~com.brivavia.dorado.view.DefaultViewModel", "UTF-8")
				+ "&_dataset=" + dataset + "&_datasetType=wrapper&_dataMode=server-all&_maxRow=0&_pageIndex=1&_pageSize=0"
				+ "&_fileName=sales&_pattern=" + URLEncoder.encode(pattern, "UTF-8");
		ExampleServer.Response response = ExampleServer.post("/dorado/export2Excel.d", form);
		assertEquals(200, response.status);
		assertEquals("application/vnd.ms-excel", response.contentType);
		return Workbook.getWorkbook(new ByteArrayInputStream(response.bytes));
	}

	@Test
	public void exportsHeaderRowAndRowsThroughDefaultTemplate() throws Exception {
		Sheet sheet = export("<pattern><t sf=\"true\"><c label=\"Area\" field=\"REGION\" dict=\"r\"/>"
				+ "<c label=\"Product\" field=\"PRODUCT\"/><c label=\"Amount\" field=\"AMOUNT\"/></t>"
				+ "<dicts><dict id=\"r\"><value key=\"East\">Eastern</value><value key=\"West\">Western</value>"
				+ "</dict></dicts></pattern>");
		assertEquals("Area|Product|Amount", row(sheet, 0));
		assertEquals("Eastern|Apple|10.00", row(sheet, 1));
		assertEquals("Western|Pear|30.00", row(sheet, 5));
		assertEquals("||80.00", row(sheet, 6));
		assertEquals(7, sheet.getRows());
	}

	@Test
	public void defaultColumnsMapValuesThroughDatasetDropDown() throws Exception {
		// no column posted: DEPT_ID is shown through ddDept, whose dataset dsDept the export makes on demand
		Sheet sheet = export("example.view.controls", "dsEmployee", "<pattern><t/></pattern>");
		assertEquals("Dept.", sheet.getCell(1, 0).getContents());
		assertEquals("Sales", sheet.getCell(1, 1).getContents());
	}

	@Test
	public void treeExportGoesDepthFirst() throws Exception {
		// dsDeptTree of the example's controls view, loaded level by level through PARENT_ID
		Sheet sheet = export("example.view.controls", "dsDeptTree", "<pattern><t isTree=\"true\" rkf=\"DEPT_ID\" "
				+ "rkp=\"PARENT_ID\"><c label=\"Dept.\" field=\"DEPT_ID\"/></t></pattern>");
		assertEquals("D1|D11|D12|D2|D21", row(sheet, 1) + "|" + row(sheet, 2) + "|" + row(sheet, 3) + "|"
				+ row(sheet, 4) + "|" + row(sheet, 5));
	}

	/** The texts of a row's cells up to its last written cell, joined by "|". */
	public static String row(Sheet sheet, int row) {
		StringBuffer text = new StringBuffer();
		Cell[] cells = sheet.getRow(row);
		for (int col = 0; col < cells.length; col++) {
			text.append(col > 0 ? "|" : "").append(cells[col].getContents());
		}
		return text.toString();
	}
}

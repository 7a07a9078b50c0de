package com.brivavia.dorado.view;

import static com.brivavia.dorado.test.ExampleServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.test.ExampleServer;

import org.junit.Test;

/** Every view dataset type of /view/datasets.jsp. */
public class ViewDatasetsTest {

	/** The XML island of one dataset of a page. */
	static String island(String page, String dataset) {
		int start = page.indexOf("<xml id=\"__" + dataset + "\" >");
		assertTrue("no dataset " + dataset, start >= 0);
		return page.substring(start, page.indexOf("</xml>", start));
	}

	@Test
	public void everyDatasetTypeWritesItsRecords() throws Exception {
		ExampleServer.Response response = get("/view/datasets.jsp?NAME=Alice&EMAIL=a%40b.c&DEPT_ID=D11&SALARY=10&CODE=A1");
		assertEquals(200, response.status);
		String page = response.body;

		// wrapper over a Sql dataset, and its detail keyed by the current master record (D1)
		String master = island(page, "dsDeptMaster");
		assertTrue(master.contains("<new>D1,ROOT,Head%20Office</new>\n<detail id=\"dsEmpDetail\" >"));
		assertTrue(master.contains("<new>E07,D1,Grace%20Hall,8800.0</new>") && !master.contains("E01"));
		assertTrue(page.contains("__t.setMasterLink(dsDeptMaster,\"DEPT_ID\",\"DEPT_ID\");"));
		// reference to the module dataset, first page of three
		String reference = island(page, "dsStaffRef");
		assertTrue(reference.contains("pageCount=\"3\"") && reference.contains("<new>E03,D12,Carol%20White,6100.0</new>"));
		// DO dataset from the request attribute, Custom dataset with the fields of its class
		assertTrue(island(page, "dsDO").contains("<new>A1,Manager</new>"));
		assertTrue(page.contains("$$c(\"Dataset\", null, \"dsCustom\", \"Custom\");")
				&& page.contains("__t.addField(\"clazz\",1);"));
		// form dataset filled from the request parameters
		assertTrue(island(page, "dsForm").contains("<new>Alice,a@b.c,D11,10.0,A1</new>"));
	}
}

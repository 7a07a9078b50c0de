/*
 * Posts RPC requests to /dorado/smartweb2.RPC.d as the client script does: a form with an optional
 * __type, the view instance id and the XML request. keys reduces a result to the first value of
 * each record, so pages and batches compare as short id lists. The updateData test shares the
 * dsEmp rows of the rpc view across its calls. It inserts, modifies and deletes records, reads
 * page 1 with testRows between steps, and ends by deleting what it added, leaving the dataset
 * empty.
 */
package com.brivavia.dorado.view.smartweb;

import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.test.ExampleServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** RPC requests as the client script posts them: the XML result of each handler. */
public class RPCTest {
	/**
	 * An instance id is "<view config>~<view model class>", the same form the page writes into its
	 * ViewModel script.
	 */
	private static final String DATASETS_VIEW = "example.view.datasets~com.brivavia.dorado.view.DefaultViewModel";
	private static final String TEST_VIEW = "example.view.rpc~example.view.EchoViewModel";

	/**
	 * The query string picks the mode (__rpc=true, plus __rpcAgent=true for the HTML agent form).
	 * A null type leaves out __type, which the tests use to call a view model method named in the
	 * XML instead.
	 */
	static ExampleServer.Response rpc(String query, String type, String viewInstanceId, String xml)
			throws Exception {
		StringBuffer form = new StringBuffer();
		if (type != null) {
			form.append("__type=").append(type).append('&');
		}
		// URLEncoder turns '~' into %7E and '<' into %3C; the type is appended raw, so callers
		// pass plain words only.
		form.append("__viewInstanceId=").append(URLEncoder.encode(viewInstanceId, "UTF-8"));
		form.append("&__xml=").append(URLEncoder.encode(xml, "UTF-8"));
		return post("/dorado/smartweb2.RPC.d?" + query, form.toString());
	}

	/**
	 * The RPC must answer as text/xml. The agent test calls the four-argument form directly
	 * because its answer is HTML.
	 */
	static String rpc(String type, String viewInstanceId, String xml) throws Exception {
		ExampleServer.Response response = rpc("__rpc=true", type, viewInstanceId, xml);
		assertTrue(response.contentType.startsWith("text/xml"));
		return response.body;
	}

	/** The first value of every record (<new>a,b..</new>) of a result. */
	static List<String> keys(String result) {
		List<String> keys = new ArrayList<String>();
		// [^,<]* stops at the first comma, so "<new>E01,D11,..." gives "E01", and an empty first
		// value gives "".
		Matcher m = Pattern.compile("<new>([^,<]*)").matcher(result);
		while (m.find()) {
			keys.add(m.group(1));
		}
		return keys;
	}

	/**
	 * Declares three string fields (datatype 1) in the order EMP_ID, DEPT_ID, NAME. Each record's
	 * values must follow that order.
	 */
	private static String batch(String records) {
		return "<batch><def><dataset id=\"dsEmp\"><f name=\"EMP_ID\" datatype=\"1\"/><f name=\"DEPT_ID\" datatype=\"1\"/>"
				+ "<f name=\"NAME\" datatype=\"1\"/></dataset></def><data><rs dataset=\"dsEmp\">" + records
				+ "</rs></data></batch>";
	}

	/**
	 * DEPT_ID is fixed at D1, and the name is inserted as given, so callers pass it already
	 * encoded. For example, record(1, "insert", "SW1", "A") gives <r id="1"
	 * state="insert"><n><v>SW1</v><v>D1</v><v>A</v></n></r>.
	 */
	private static String record(int id, String state, String empId, String name) {
		return "<r id=\"" + id + "\" state=\"" + state + "\"><n><v>" + empId + "</v><v>D1</v><v>" + name
				+ "</v></n></r>";
	}

	private static List<String> testRows() throws Exception {
		// Only page 1 is read, with the view's own page size.
		return keys(rpc("loadData", TEST_VIEW, "<rpc datasetid=\"dsEmp\" pageindex=\"1\"></rpc>"));
	}

	@Test
	public void loadDataReturnsTheRequestedPages() throws Exception {
		// There are 5 records in pages of 2, so page 2 holds records 3 and 4 (D12 and D2).
		String onePage = rpc("loadData", DATASETS_VIEW,
				"<rpc datasetid=\"dsDeptMaster\" pageindex=\"2\" pagesize=\"2\"></rpc>");
		assertTrue(onePage.startsWith("<?xml") && onePage.contains("<result succeed=\"true\""));
		assertTrue(onePage.contains("possibleCount=\"5\"") && onePage.contains("loadedPages=\"2\""));
		assertEquals("[D12, D2]", keys(onePage).toString());

		// Pages 1 and 3 arrive in one result: D1 and D11, then D21 alone on the last page. Page 2
		// is skipped.
		String pages = rpc("loadData", DATASETS_VIEW,
				"<rpc datasetid=\"dsDeptMaster\" pageindex=\"1,3\" pagesize=\"2\"></rpc>");
		assertTrue(pages.contains("loadedPages=\"1,3\""));
		assertEquals("[D1, D11, D21]", keys(pages).toString());
	}

	@Test
	public void updateDataAppliesTheBatchAndReturnsTheRecords() throws Exception {
		String result = rpc("updateData", TEST_VIEW,
				batch(record(1, "insert", "SW1", "A") + record(2, "insert", "SW2", "B")));
		assertTrue(result.contains("<result succeed=\"true\""));
		assertTrue(result.contains("<record id=\"1\"") && result.contains("<new>SW2,D1,B</new>"));

		// One batch mixes three states. It inserts SW3, renames SW1 to "A 2" (the <o> block
		// carries the old key), and deletes SW2, leaving SW1 and SW3.
		result = rpc("updateData", TEST_VIEW, batch(record(3, "insert", "SW3", "C")
				+ "<r id=\"4\" state=\"modify\"><n><v>SW1</v><v>D1</v><v>A%202</v></n><o><v>SW1</v></o></r>"
				+ record(5, "delete", "SW2", "B")));
		assertTrue(result.contains("<result succeed=\"true\""));
		assertTrue(result.contains("<new>SW1,D1,A%202</new>"));
		assertEquals("[SW1, SW3]", testRows().toString());

		// a validation failure comes back as the error, and nothing is written
		result = rpc("updateData", TEST_VIEW, batch(record(6, "insert", "SW4", "")));
		assertTrue(result.contains("<result succeed=\"false\""));
		assertTrue(result.contains("<error>Name%20is%20required%21</error>"));
		// a failing statement (duplicate key) rolls back the insert before it
		result = rpc("updateData", TEST_VIEW, batch(record(7, "insert", "SW5", "E") + record(8, "insert", "SW1", "F")));
		assertTrue(result.contains("<result succeed=\"false\""));
		assertEquals("[SW1, SW3]", testRows().toString());

		// Removes the two remaining rows, so the check below expects an empty page.
		rpc("updateData", TEST_VIEW, batch(record(9, "delete", "SW1", "A") + record(10, "delete", "SW3", "C")));
		assertEquals("[]", testRows().toString());
	}

	@Test
	public void baseRPCCallsTheViewModelMethod() throws Exception {
		String page = ExampleServer.get("/view/rpc.jsp").body;
		assertTrue(page.contains("$$c(\"RPCCommand\", null, \"cmdEcho\");") && page.contains("__t.setMethod(\"echo\");"));
		// Sends the string "a b" (datatype 1) and the view property calls=2 (datatype 4). The echo
		// result has '!' appended, as a%20b%21, and calls comes back as 3.
		String xml = "<rpc method=\"echo\"><parameters><p name=\"text\" datatype=\"1\">a%20b</p></parameters>"
				+ "<viewproperties><p name=\"calls\" datatype=\"4\">2</p></viewproperties></rpc>";
		String result = rpc(null, TEST_VIEW, xml);
		assertTrue(result.contains("<parameters><p name=\"echo\"  datatype=\"0\" >a%20b%21</p></parameters>"));
		assertTrue(result.contains("<viewproperties><p name=\"calls\"  datatype=\"4\" >3</p></viewproperties>"));

		// the agent form: the same result inside the HTML page of rpc-result.html
		ExampleServer.Response agent = rpc("__rpc=true&__rpcAgent=true", null, TEST_VIEW, xml);
		assertTrue(agent.contentType.startsWith("text/html"));
		assertTrue(agent.body.contains("<xml id=\"__rpcResult\">\n<result succeed=\"true\""));
		assertTrue(agent.body.contains(">a%20b%21</p>") && agent.body.endsWith("</xml></body></html>"));
	}

	@Test
	public void unknownViewInstanceOrMethodIsAnError() throws Exception {
		// An unknown instance id still answers with an XML failure result, since rpc also asserts
		// the text/xml type.
		String result = rpc("loadData", "no.such.view", "<rpc datasetid=\"x\" pageindex=\"1\"></rpc>");
		assertTrue(result.contains("<result succeed=\"false\"") && result.contains("<error>"));
		// The failure text must name the missing method.
		result = rpc(null, TEST_VIEW, "<rpc method=\"noSuchMethod\"></rpc>");
		assertTrue(result.contains("<result succeed=\"false\"") && result.contains("noSuchMethod"));
	}
}

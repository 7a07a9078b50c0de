/*
 * Loads the demo pages of the example and reads their records with rows, which keeps every value
 * of each <new> element, so rows compare as comma-joined strings. The checkbox test saves a
 * changed batch through updateData and, in a finally block, saves the original rows back, so the
 * shared data returns to where it started. updateData fails on any result that does not report
 * success. The key test attaches a log4j appender to the framework logger to catch the debug line
 * naming the generated key, restores the logger afterwards, then deletes the inserted employee.
 */
package com.brivavia.mark;

import static com.brivavia.dorado.test.ExampleServer.get;
import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.log.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/** The demo screens of 044_mark as pages of the example: their rows, the checkbox save and the key generator. */
public class MarkScreensTest {
	/**
	 * Instance id of the checkbox view, used for the save RPC without reading it from the page.
	 */
	private static final String CHECKBOX_VIEW = "example.view.checkboxtable~"
			+ "com.brivavia.mark.view.custom.checkboxtable.CheckBoxTableViewModel";

	/** The values of every record (<new>..</new>) of a page or result. */
	private static List<String> rows(String body) {
		List<String> rows = new ArrayList<String>();
		// Unlike RPCTest.keys, this keeps the whole record. Values stay URL-encoded, e.g. %7E and
		// %24.
		Matcher m = Pattern.compile("<new>([^<]*)</new>").matcher(body);
		while (m.find()) {
			rows.add(m.group(1));
		}
		return rows;
	}

	private static String updateData(String viewInstanceId, String batch) throws Exception {
		// The assertion message is the whole result, so a failure shows the server's error text.
		String result = post("/dorado/smartweb2.RPC.d?__rpc=true", "__type=updateData&__viewInstanceId="
				+ URLEncoder.encode(viewInstanceId, "UTF-8") + "&__xml=" + URLEncoder.encode(batch, "UTF-8")).body;
		assertTrue(result, result.contains("<result succeed=\"true\""));
		return result;
	}

	/** What the save command sends: every record (key,name,apple,pear) of datasetResource. */
	private static String saveBatch(List<String> rows) {
		// The batch names doSave and passes groupby=fruit, matching the page loaded with
		// ?groupby=fruit. apple and pear are datatype 4 with 1 or 0.
		StringBuffer xml = new StringBuffer("<batch method=\"doSave\"><def><dataset id=\"datasetResource\">"
				+ "<f name=\"key\" datatype=\"1\"/><f name=\"name\" datatype=\"1\"/><f name=\"apple\" datatype=\"4\"/>"
				+ "<f name=\"pear\" datatype=\"4\"/></dataset></def><data><rs dataset=\"datasetResource\">");
		for (int i = 0; i < rows.size(); i++) {
			// A row "P1,Alice,1,0" is split on commas into four values, so values must not contain
			// commas. Client ids run 1, 2, ... in list order.
			xml.append("<r id=\"").append(i + 1).append("\"><n><v>")
					.append(rows.get(i).replace(",", "</v><v>")).append("</v></n></r>");
		}
		return xml.append("</rs></data><parameters><p name=\"groupby\" datatype=\"1\">fruit</p></parameters></batch>")
				.toString();
	}

	@Test
	public void checkBoxSaveReplacesTheRelationsOfTheGroup() throws Exception {
		String page = get("/view/checkboxtable.jsp?groupby=fruit").body;
		assertTrue(page.contains("addField(\"apple\",4);__f.setLabel(\"Apple\")"));
		assertTrue(page.contains("setValue(\"apple:3;pear:2;\")"));
		assertTrue(page.contains("cmdSave=$$c(\"UpdateCommand\"") && page.contains("addDatasetInfo(\"datasetResource\", \"all\")"));
		// Taken before any change; it is the data the finally block writes back.
		List<String> original = rows(page);
		assertEquals("P1,Alice,1,0", original.get(0));
		assertTrue(original.contains("P2,Bob,0,1") && original.contains("P13,Mia,0,0"));
		try {
			List<String> changed = new ArrayList<String>();
			changed.add("P1,Alice,0,1");
			changed.add("P2,Bob,1,1");
			// Only P1 and P2 are sent, and the check below expects P13 to remain 0,0.
			updateData(CHECKBOX_VIEW, saveBatch(changed));
			List<String> saved = rows(get("/view/checkboxtable.jsp?groupby=fruit").body);
			assertTrue(saved.contains("P1,Alice,0,1") && saved.contains("P2,Bob,1,1") && saved.contains("P13,Mia,0,0"));
		} finally {
			// This runs even when the checks above fail, and it sends every original row.
			updateData(CHECKBOX_VIEW, saveBatch(original));
		}
		// Exact list equality, so order must also match the first load.
		assertEquals(original, rows(get("/view/checkboxtable.jsp?groupby=fruit").body));
	}

	@Test
	public void lookupFieldsAreFilledFromOneAndTwoKeys() throws Exception {
		List<String> rows = rows(get("/view/lookup.jsp").body);
		// The whole list is the failure message, to show what the lookups produced.
		assertTrue(rows.toString(), rows.contains("P1,apple,fruit,Alice,Apple,3"));
		assertTrue(rows.contains("P2,pear,fruit,Bob,Pear,2"));
	}

	@Test
	public void multiLineTableHasOneDatasetOfNineColumnsPerBranch() throws Exception {
		String page = get("/view/multilinetable.jsp").body;
		// There is no single branch dataset; each branch gets its own dataset,
		// __datasetPeople_<dept>.
		assertFalse(page.contains("__datasetBranch"));
		assertTrue(page.contains("setValue(\"Head Office (10)\")") && page.contains("setValue(\"Branch (3)\")"));
		// Cuts the page between the D1 and D2 dataset ids, so only D1's records are counted. This
		// relies on D2 coming after D1.
		String d1 = page.substring(page.indexOf("__datasetPeople_D1"), page.indexOf("__datasetPeople_D2"));
		List<String> rows = rows(d1);
		assertEquals(4, rows.size());
		// Each row holds nine columns and a closing flag. %7E%24%7E is the URL encoding of "~$~",
		// which joins an id to a name. The third row has one person and eight empty columns.
		assertTrue(rows.get(0).startsWith("P1%7E%24%7EAlice,P10%7E%24%7EJack,") && rows.get(0).endsWith(",true"));
		assertEquals("5200.0,3800.0,5100.0,3300.0,4100.0,6100.0,3900.0,8800.0,3600.0,false", rows.get(1));
		assertEquals("P9%7E%24%7EIrene,,,,,,,,,true", rows.get(2));
	}

	@Test
	public void bothMenuTreesHaveTheSameParents() throws Exception {
		List<String> status = rows(get("/view/threestatustree.jsp").body);
		List<String> state = rows(get("/view/threestatetree.jsp").body);
		// Both trees must give the same 18 records in the same order.
		assertEquals(18, status.size());
		assertEquals(state, status);
		assertTrue(status.contains("a1.3.1,a1.3,a1.3.1,off"));
	}

	@Test
	public void newEmployeeGetsTheLoggedDemoKey() throws Exception {
		final List<String> messages = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				messages.add(String.valueOf(event.getMessage()));
			}

			public boolean requiresLayout() {
				return false;
			}

			public void close() {
			}
		};
		String head = "<batch><def><dataset id=\"dsEmployee\"><f name=\"EMP_ID\" datatype=\"1\"/>"
				+ "<f name=\"DEPT_ID\" datatype=\"1\"/><f name=\"NAME\" datatype=\"1\"/></dataset></def>"
				+ "<data><rs dataset=\"dsEmployee\">";
		String view = "example.view.controls~com.brivavia.dorado.view.DefaultViewModel";
		// The level and additivity are saved so the finally block can put them back. Turning
		// additivity off keeps the debug output away from parent appenders during the call.
		Logger logger = Logger.getLogger(Log.LOGGER_NAME);
		Level level = logger.getLevel();
		boolean additive = logger.getAdditivity();
		String key;
		logger.addAppender(appender);
		logger.setLevel(Level.DEBUG);
		logger.setAdditivity(false);
		try {
			String result = updateData(view, head
					+ "<r id=\"1\" state=\"insert\"><n><v></v><v>D1</v><v>Key</v></n></r></rs></data></batch>");
			// The key is the first value of the first returned record.
			key = rows(result).get(0).split(",")[0];
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
			logger.setAdditivity(additive);
		}
		// The key must be 32 lowercase hex characters.
		assertTrue(key, key.matches("[0-9a-f]{32}"));
		assertTrue(messages.contains("key=" + key + ";length=32"));
		// Deletes the new employee so the controls page shows the same records on later reads.
		updateData(view, head + "<r id=\"2\" state=\"delete\"><n><v>" + key + "</v><v>D1</v><v>Key</v></n></r></rs></data></batch>");
	}
}

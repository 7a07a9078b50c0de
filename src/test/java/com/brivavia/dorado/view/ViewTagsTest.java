/*
 * Loads /view/controls.jsp through ExampleServer and checks that the page holds exact fragments of
 * the script and markup written by the control tags and the view-file controls. controlsPage fails
 * at once on any status other than 200, so the later checks never run against an error page.
 * assertContains checks each fragment on its own and names the one that is missing. One test adds
 * a department row before reading the page and deletes it in a finally block, so the shared
 * example database is left as it was.
 */
package com.brivavia.dorado.view;

import static com.brivavia.dorado.test.ExampleServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.data.DataTestSupport;
import com.brivavia.dorado.test.ExampleServer;

import org.junit.Test;

/** The view page /view/controls.jsp and what each control tag and view-file control writes. */
public class ViewTagsTest {

	/**
	 * Each call makes a fresh request, so the page reflects any database change made earlier in
	 * the same test.
	 */
	private static String controlsPage() throws Exception {
		ExampleServer.Response response = get("/view/controls.jsp");
		assertEquals(200, response.status);
		return response.body;
	}

	/**
	 * This is a plain substring match, so quoting, spacing and escaping in a fragment must match
	 * the output exactly. assertTrue throws on the first miss, so later fragments go unchecked.
	 */
	private static void assertContains(String page, String... parts) {
		for (String part : parts) {
			assertTrue("missing: " + part, page.contains(part));
		}
	}

	@Test
	public void viewPageShowsTheViewModelOfItsConfig() throws Exception {
		String page = controlsPage();
		// Inside these literals, \" is a quote and \n a newline. The dataset fragment expects 7
		// possible records in 2 pages, and the first record's values are URL-encoded, so the space
		// in the name shows as %20.
		assertContains(page,
				"$$c(\"ViewModel\", null, \"example.view.controls~com.brivavia.dorado.view.DefaultViewModel\")",
				"$$e(__t, \"onLoad\", function () {\nwindow.__controlsLoaded = true;",
				"__p.addParameter(\"title\",0).setValue(\"Staff\");",
				// a paged dataset of the example database, its validators and events
				"<rs  possibleCount=\"7\"  pageCount=\"2\"",
				"<new>E01,D11,Alice%20Smith,alice@example.com,5200.0,",
				"var __v=new RequiredValidator();__v.setErrorMessage(\"Name is required!\");",
				"$$e(__t, \"afterScroll\", function (dataset) {");
	}

	@Test
	public void staticTablePatternColumnEscapesTheRecordValues() throws Exception {
		// The name holds '&', so the page must escape it. Both values are bound as named
		// parameters rather than spliced into the SQL.
		DataTestSupport.execute("example", "INSERT INTO V_DEPT VALUES(:id, 'ROOT', :name)", "id", "D3", "name", "R&D");
		try {
			// The pattern column writes the name followed by the id in brackets, e.g. "Sales
			// (D11)". The '&' of the inserted row must come out as &amp;.
			assertContains(controlsPage(), "nowrap;\">Sales (D11)</td>", "nowrap;\">R&amp;D (D3)</td>");
		} finally {
			// This is in finally, so the row is removed even when the assertion fails and cannot
			// leak into later reads of the same database.
			DataTestSupport.execute("example", "DELETE FROM V_DEPT WHERE DEPT_ID = :id", "id", "D3");
		}
	}

	@Test
	public void everyControlTagWritesItsControl() throws Exception {
		String page = controlsPage();
		// All fragments come from one request. Because the first miss stops the test, a failure
		// says nothing about the fragments after it. The "\\/" in the FrameTab path gives \/ in
		// the page, the way a script string escapes a slash.
		assertContains(page,
				// Layout/Pane, Label, I18N, Message, MessageIterator, Span, Control, Button
				"__initLayout(document.getElementById(\"__layout_1\"));",
				"borderColor=\"black\"  title=\"Staff\" style=\"width:100%;height:100%;border-collapse:collapse;\">",
				"<LABEL id=\"labelTitle\" >Staff of the example</LABEL>",
				", visitor!</span>", // greeting of the bundle in the locale of the session
				"<span id=\"message\">Welcome to the controls.</span>",
				"<li>First note</li><li>Second note</li>",
				"<span id=\"spanBody\">Span body</span>",
				"var __t=$$c(\"Button\", null, \"buttonQuery\");",
				"$$c(\"Button\", null, \"buttonSave\");__t.setValue(\"Save\");__t.setCommand(\"cmdUpdate\");",
				// MenuBar and Menu, OutlookBar and its groups, Tree, Calendar
				"$$c(\"MenuBar\", null, \"menuBar\", null);__t.setMenu(\"menuMain\");",
				"<item  name=\"itemFile\"  label=\"File\"  toolTip=\"File commands\" >",
				"new DefaultOutlookBarGroup(\"groupHidden\");__g.setLabel(\"Hidden\");__g.setDisabled(true);",
				"<node  label=\"Controls\"  icon=\"page.gif\"  path=\"/view/controls.jsp\" >",
				"$$c(\"Calendar\", null, \"calendar1\");",
				// TabSet with Tab and FrameTab, tables, pilots, AutoForm with its renderer
				"var __l=new FrameTab(\"tabFrame\",\"Datasets\");__l.setPath(\"\\/view\\/datasets.jsp\");",
				"$$c(\"DataTable\", null, \"tableEmployee\");__t.setDataset(\"dsEmployee\");",
				"$$c(\"DataPilot\", null, \"pilotEmployee\");", "$$c(\"PagePilot\", null, \"pagePilot\");",
				"<td style=\"white-space:nowrap;\">Research</td>",
				"<DIV id=\"formEmployee_groupMain_GRADE_renderer\"",
				"$$c(\"RadioGroup\", null, \"radioActive\", null);",
				// SplitPanel/Splitter, TreeGrid, DataTree
				"$$c(\"SplitPanel\", null, \"splitTrees\", \"horizontal\");",
				"<div style=\"display: none\"><xml id=\"__treeGridDept\" >",
				"<level  type=\"recursive\"  name=\"levelDept\"  dataset=\"dsDeptTree\"",
				// GroupBox with the simple data controls, SubWindow with DataBlock and ScrollBar
				"$$c(\"GroupBox\", null, \"groupEditors\");__t.setTitle(\"Editors\");",
				"$$c(\"FieldLabel\", null, \"labelName\");", "$$c(\"TextEditor\", null, \"editorMemo\", null, \"textarea\");",
				"$$c(\"CheckBox\", null, \"checkActive\", null);", "$$c(\"DataLabel\", null, \"labelEmail\");",
				"$$c(\"ProgressBar\", null, \"progressSalary\", \"horizontal\");",
				"$$c(\"SubWindow\", null, \"windowMore\");", "$$c(\"DataBlock\", null, \"blockDept\");",
				"$$c(\"ScrollBar\", null, \"scrollBar1\", null, \"horizontal\");",
				// drop-downs and commands of the view file
				"$$c(\"ListDropDown\", null, \"ddList\");", "__t.setIcon(\"dept.gif\");",
				"$$c(\"DateDropDown\", null, \"ddDate\");", "$$c(\"CustomDropDown\", null, \"ddCustom\");",
				"$$c(\"DynamicDropDown\", null, \"ddDynamic\");",
				"__t.addDatasetInfo(\"dsEmployee\", \"all_change\");",
				"$$c(\"QueryCommand\", null, \"cmdQuery\");", "__f.setTarget(\"_blank\");",
				"$$c(\"SubmitFormDatasetCommand\", null, \"cmdSubmit\");", "__t.setMethod(\"post\");",
				"$$c(\"Export2ExcelCommand\", null, \"cmdExport\");",
				// only the Command children are queued, not its Parameters and Events
				"__t.addCommand(cmdQuery);__t.addCommand(cmdUpdate);var __p=__t.parameters();");
	}
}

package com.brivavia.dorado.view.smartweb;

import static com.brivavia.dorado.test.ExampleServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The outputter of a whole view: libraries, view instance, datasets and register script. */
public class ViewPageTest {

	@Test
	public void viewPageLoadsTheClientAndRegistersItsParts() throws Exception {
		String page = get("/view/datasets.jsp").body;
		assertTrue(page.contains("<script language=\"javascript\" src=\"/dorado/smartweb2.loadRes.d?res=/client-standin.js\">"));
		assertTrue(page.contains("src=\"/dorado/smartweb2.loadConst.d?language=en&country=US\""));
		assertTrue(page.contains("href=\"/dorado/smartweb2.loadStyleSheet.d?skin=default\""));

		// datasets (end section) come before the register script of the placeable controls
		int dataset = page.indexOf("var dsDeptMaster=$$c(\"Dataset\", null, \"dsDeptMaster\", \"wrapper\");");
		int table = page.indexOf("var __t=$$c(\"DataTable\", null, \"tableDept\");");
		assertTrue(dataset > 0 && table > dataset);
		// controls of a lazy container are registered only inside its _initChildren
		int group = page.indexOf("var __t=$$c(\"GroupBox\", null, \"formCustom_group0\");\n__t._initChildren=function(){");
		String editorScript = "$$c(\"TextEditor\", null, \"formCustom_editor_clientType\"";
		int editor = page.indexOf(editorScript);
		assertTrue(group > table && editor > group && page.indexOf(editorScript, editor + 1) < 0);
	}

	@Test
	public void viewInstanceIdOfThePageServesRPC() throws Exception {
		Matcher m = Pattern.compile("\\$\\$c\\(\"ViewModel\", null, \"([^\"]+)\"\\)")
				.matcher(get("/view/datasets.jsp").body);
		assertTrue(m.find());
		String result = RPCTest.rpc("loadData", m.group(1), "<rpc datasetid=\"dsDeptMaster\" pageindex=\"1\"></rpc>");
		assertEquals("[D1, D11, D12, D2, D21]", RPCTest.keys(result).toString());
	}
}

/*
 * Requests each action of the service controller by GET and checks its body for markers: the
 * client library, locale constants, the skin stylesheet with its image URLs pointed at loadFile,
 * skin files, the RPC helper pages and the dynamic drop-down page. Resource paths that climb out
 * with "/../" or end in an encoded '?' must come back with a SecurityException instead of content.
 * The drop-down test reuses RPCTest.keys on the filtered dataset.
 */
package com.brivavia.dorado.view.smartweb;

import static com.brivavia.dorado.test.ExampleServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.test.ExampleServer;

import org.junit.Test;

/** The view service controller /dorado/smartweb2.<action>.d and the licence pages. */
public class ServicePagesTest {
	/**
	 * Each action is appended as "<action>.d".
	 */
	private static final String SERVICE = "/dorado/smartweb2.";

	@Test
	public void servesTheLibraryConstantsSkinAndFiles() throws Exception {
		assertTrue(get(SERVICE + "loadRes.d?res=/client-standin.js").body.contains("function $$c("));
		assertTrue(get(SERVICE + "loadConst.d?language=en&country=US").body
				.contains("var __LOADING_TIP=\"Loading...\";\n"));
		// skin.css merged by Velocity with the skin's root URL
		assertTrue(get(SERVICE + "loadStyleSheet.d?skin=default").body
				.contains("url(/dorado/smartweb2.loadFile.d?file=/skins/default/field_required.gif)"));
		assertTrue(get(SERVICE + "loadFile.d?file=/skins/default/preferences.js").body.contains("__SKIN_NAME"));
		// Compares the raw byte count, so a binary file is checked without being decoded as text.
		assertEquals(42, get(SERVICE + "loadUserLib.d?file=/skins/default/tool_tip.gif").bytes.length);
	}

	@Test
	public void aBadResourceNameIsRejected() throws Exception {
		ExampleServer.Response response = get(SERVICE + "loadRes.d?res=/../v2/client-standin.js");
		assertTrue(response.body.contains("SecurityException"));
		assertFalse(response.body.contains("function $$c("));
		// %3F decodes to '?', so the requested name ends in a question mark and must be refused.
		assertTrue(get(SERVICE + "loadFile.d?file=/skins/default/skin.css%3F").body.contains("SecurityException"));
	}

	@Test
	public void showsTheRPCPages() throws Exception {
		String tip = get(SERVICE + "showRPCLoadingTip.d?skin=default").body;
		assertTrue(tip.contains("<title>Submitting</title>") && tip.contains("var __agentCloseWarning = \"The data"));
		String submitter = get(SERVICE + "showRPCSubmitter.d").body;
		assertTrue(submitter.contains("action=\"/dorado/smartweb2.RPC.d?__rpc=true&__rpcAgent=true\""));
		assertTrue(submitter.contains("name=\"__viewInstanceId\""));
	}

	@Test
	public void dynamicDropDownFiltersADatasetOfTheView() throws Exception {
		// Filters NAME by "Gr", which must leave only E06 and E07. visibleFields become the
		// drop-down columns.
		String page = get(SERVICE + "showDynamicDropDown.d?dropDown=ddDynamic"
				+ "&__viewInstanceId=example.view.controls~com.brivavia.dorado.view.DefaultViewModel"
				+ "&visibleFields=EMP_ID,NAME&filterParameter=NAME&pn=NAME&pv=Gr").body;
		assertTrue(page.contains("__t.setDropDownType(\"dynamic\");"));
		assertTrue(page.contains("<xml id=\"__datasetDropDown\" >"));
		assertEquals("[E06, E07]", RPCTest.keys(page).toString());
		assertTrue(page.contains("<input type=\"text\" id=\"editorFilter\""));
		assertTrue(page.contains("var __t1=__t.addColumn(\"EMP_ID\");"));
	}

	@Test
	public void licencePagesStayUnregistered() throws Exception {
		String about = get("/TellMeSomethingAboutDorado.d").body;
		assertTrue(about.contains("Unregistered!") && about.contains("System Informations:"));
		assertFalse(about.contains("License Informations:"));
		assertTrue(get("/TellMeWhoCreatedDorado.d").body.contains("(Unregistered)"));
	}
}

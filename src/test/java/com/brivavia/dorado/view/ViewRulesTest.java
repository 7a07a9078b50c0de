/*
 * Checks view-page behaviour against the running example. It covers a session-scoped view model
 * reused across requests, role statements that change components or refuse the page, form
 * validators, key generation on insert through the RPC endpoint, and a repeated page index loaded
 * once. rpc posts a typed XML request for the controls view and returns the response body. button
 * extracts the script statements written after the buttonEdit constructor call.
 */
package com.brivavia.dorado.view;

import static com.brivavia.dorado.test.ExampleServer.get;
import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.test.ExampleServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The rules the view pages rest on: view-model scope, roles, validators, key generation, page indexes. */
public class ViewRulesTest {
	/**
	 * The view instance id is the view name, a tilde, then the view model class name.
	 */
	private static final String CONTROLS_VIEW = "example.view.controls~com.brivavia.dorado.view.DefaultViewModel";

	/**
	 * Posts __type as is, and the view id and XML URL-encoded, to the RPC endpoint; the response
	 * body is returned whatever the status.
	 */
	private static String rpc(String type, String xml) throws Exception {
		return post("/dorado/smartweb2.RPC.d?__rpc=true", "__type=" + type + "&__viewInstanceId="
				+ URLEncoder.encode(CONTROLS_VIEW, "UTF-8") + "&__xml=" + URLEncoder.encode(xml, "UTF-8")).body;
	}

	private static String button(String page) {
		// Matches the Button constructor call for buttonEdit and captures the rest of that line,
		// which holds the statements that set the button's value and state.
		Matcher m = Pattern.compile("\\$\\$c\\(\"Button\", [^,]+, \"buttonEdit\"\\);([^\n]*)").matcher(page);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void sessionScopedViewModelIsShownAgain() throws Exception {
		ExampleServer.start();
		CookieHandler old = CookieHandler.getDefault();
		try {
			// A cookie manager accepting all cookies lets HttpURLConnection send the session
			// cookie back, so the requests below share one session.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			assertTrue(button(get("/view/session.jsp?role=guest").body).contains("setValue(\"Read only\")"));
			// the same model: it keeps its role, and its datasets are built anew, not doubled
			String again = get("/view/session.jsp").body;
			assertTrue(button(again).contains("setValue(\"Read only\")"));
			// Splitting on "<r id=" yields one more piece than there are matches, so this counts 5
			// records: built anew, not doubled.
			assertEquals(5, again.split("<r id=").length - 1);
			// its kept view properties serve the ${viewProperties} expressions of the new request
			assertTrue(again.contains(">Departments</LABEL>"));
			// another session gets its own model
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			assertTrue(button(get("/view/session.jsp").body).contains("setValue(\"Edit\")"));
		} finally {
			// The default handler is restored, so other tests do not share this session.
			CookieHandler.setDefault(old);
		}
	}

	@Test
	public void rolesChangeComponentsOrRejectThePage() throws Exception {
		// With no role, only the value statement follows the constructor.
		assertEquals("__t.setValue(\"Edit\");", button(get("/view/roles.jsp").body));
		String viewer = get("/view/roles.jsp?role=viewer").body;
		assertEquals("__t.setValue(\"Edit\");__t.disabled=true;", button(viewer));
		// datasets take their statements too
		assertTrue(viewer.contains("__t=dsDept;__t.setReadOnly(true);"));
		assertFalse(get("/view/roles.jsp").body.contains("setReadOnly(true)"));
		// guest takes the statements of its template viewer too
		assertEquals("__t.setValue(\"Read only\");__t.disabled=true;", button(get("/view/roles.jsp?role=guest").body));
		// "%24reject" decodes to "$reject". The page is expected to fail with status 500 and
		// AccessDeniedException in the body.
		ExampleServer.Response rejected = get("/view/roles.jsp?role=%24reject");
		assertEquals(500, rejected.status);
		assertTrue(rejected.body.contains("AccessDeniedException"));
	}

	@Test
	public void validatorsPassOrFailTheFormDataset() throws Exception {
		String valid = "NAME=Alice&EMAIL=a%40b.c&DEPT_ID=D11&SALARY=100&CODE=A1";
		assertEquals(200, get("/view/datasets.jsp?" + valid).status);
		// Each case holds the valid parameter to replace, its invalid replacement, and the
		// expected validator message. "CODE=+" decodes to a single space, which counts as missing.
		String[][] cases = { { "NAME=Alice", "NAME=A", "Name must have 2 to 20 characters!" },
				{ "NAME=Alice", "NAME=", "Name is required!" },
				{ "EMAIL=a%40b.c", "EMAIL=ab", "Not an e-mail address!" },
				{ "DEPT_ID=D11", "DEPT_ID=D9", "Unknown department!" },
				{ "SALARY=100", "SALARY=100001", "Salary out of range!" },
				{ "CODE=A1", "CODE=+", "Code is required!" } };
		for (String[] c : cases) {
			// Only one parameter changes per case, so each request trips a single validator.
			ExampleServer.Response response = get("/view/datasets.jsp?" + valid.replace(c[0], c[1]));
			// The replacement text is the assertion message, which names the failing case.
			assertEquals(c[1], 500, response.status);
			assertTrue(c[1], response.body.contains("IllegalValueException: " + c[2]));
		}
	}

	@Test
	public void newRecordGetsAKeyFromTheKeyGenerator() throws Exception {
		String result = rpc("updateData", "<batch><def><dataset id=\"dsEmployee\"><f name=\"EMP_ID\" datatype=\"1\"/>"
				+ "<f name=\"NAME\" datatype=\"1\"/></dataset></def><data><rs dataset=\"dsEmployee\">"
				+ "<r id=\"1\" state=\"insert\"><n><v s=\"1\">Kay</v></n></r></rs></data></batch>");
		// EMP_ID is left out of the insert. The reply is expected to show a generated 32-character
		// hex key, an empty second field, then Kay.
		Matcher m = Pattern.compile("<new>([0-9a-f]{32}),,Kay,").matcher(result);
		assertTrue(result, m.find());
		// Deletes the inserted record by its generated key and name.
		result = rpc("updateData", "<batch><def><dataset id=\"dsEmployee\"><f name=\"EMP_ID\" datatype=\"1\"/>"
				+ "<f name=\"NAME\" datatype=\"1\"/></dataset></def><data><rs dataset=\"dsEmployee\">"
				+ "<r id=\"2\" state=\"delete\"><n><v>" + m.group(1) + "</v><v>Kay</v></n></r></rs></data></batch>");
		assertTrue(result.contains("<result succeed=\"true\""));
	}

	@Test
	public void repeatedPageIndexLoadsThePageOnce() throws Exception {
		// Page 2 is asked for twice with a page size of 4. It is expected once in loadedPages and
		// with 3 records, none of them E01.
		String result = rpc("loadData", "<rpc datasetid=\"dsEmployee\" pageindex=\"2,2\" pagesize=\"4\"></rpc>");
		assertTrue(result.contains("loadedPages=\"2\""));
		assertEquals(3, result.split("<r id=").length - 1);
		assertFalse(result.contains("E01"));
	}
}

/*
 * Drives the designer service of a running example server over HTTP in one ordered scenario.
 * Requests fail before login, and a wrong password is refused. After login the service lists data
 * sources, tables and columns, and tests datasets, queries and a data source. It refuses requests
 * again after logout. Login state travels in a cookie kept by the CookieManager installed at the
 * start. call posts a form to designer.<action>.d and checks that the reply is XML.
 */
package com.brivavia.dorado.designer;

import static com.brivavia.dorado.test.ExampleServer.get;
import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.test.ExampleServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;

import org.junit.Test;

/** The designer service against the example database, results as XML. */
public class DesignerServiceTest {

	private static String call(String action, String form) throws Exception {
		ExampleServer.Response r = post("/dorado/designer." + action + ".d", form);
		assertTrue(r.contentType.startsWith("text/xml"));
		return r.body;
	}

	private static String xml(String s) throws Exception {
		// Sends a document as the url-encoded xml form field, encoded as UTF-8 so non-ASCII text
		// survives.
		return "xml=" + URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void designerService() throws Exception {
		ExampleServer.start();
		// Accepting all cookies sends the login session with the later calls; without it every
		// call after login would still look logged out.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		assertTrue(get("/dorado/designer.version.d").body.contains("<result type=\"version\">Dorado Designer Service: [dorado-5.2"));
		assertTrue(call("listDataSources", "").contains("UserNotLoggedInException"));
		assertTrue(call("login", "user=admin&password=bad").contains("<errMessage>Invalid password!"));
		assertTrue(call("login", "user=admin&password=admin").contains("User logged in!"));

		assertTrue(call("listDataSources", "").contains("<dataSource>example</dataSource>"));
		assertTrue(call("listTables", "dataSource=example").contains("name=\"DATA_STAFF\""));
		assertTrue(call("listColumns", "dataSource=example&table=DATA_STAFF").contains("name=\"SALARY\"  dataType=\"double\""));
		assertTrue(call("listKeyColumns", "dataSource=example&table=DATA_STAFF").contains("name=\"STAFF_ID\""));

		// AutoSql dataset joined to DATA_DEPT that matches a name with non-ASCII characters; the
		// reply holds both the generated query and its count SQL.
		String auto = call("testAutoSqlDataset", xml("<Dataset id=\"a\" type=\"AutoSql\" originTable=\"DATA_STAFF\">"
				+ "<Fields><Field name=\"STAFF_NAME\"/><Field name=\"DEPT_NAME\" table=\"d\"/></Fields>"
				+ "<Joins><Join name=\"d\" originTable=\"DATA_DEPT\" keyFields=\"DEPT_ID\"/></Joins>"
				+ "<MatchRules><MatchRule originField=\"STAFF_NAME\" operator=\"=\" value=\"Zo\u00eb \u540d\"/></MatchRules></Dataset>"));
		assertTrue(auto.contains("LEFT OUTER JOIN DATA_DEPT d on (DATA_STAFF.DEPT_ID = d.DEPT_ID)"));
		// text in the posted XML arrives as posted
		assertTrue(auto, auto.contains("STAFF_NAME = 'Zo\u00eb \u540d'"));
		assertTrue(auto.contains("<count-sql><![CDATA[SELECT \n COUNT(1)"));

		// pname and pvalue bind :s to 6000; each record comes back as comma-terminated values,
		// here Carol and Eve.
		assertTrue(call("testQuery", "dataSource=example&sql=" + URLEncoder.encode(
				"SELECT STAFF_NAME FROM DATA_STAFF WHERE SALARY >= :s ORDER BY STAFF_ID", "UTF-8")
				+ "&pname=s&pvalue=6000").contains("<records>\n<record>Carol,</record>\n<record>Eve,</record>\n</records>"));
		assertTrue(call("testDataset", "module=example.data.staff&dataset=dsDept").contains("<record>D2,Research,</record>"));
		// Wrapper dataset around a Sql dataset with an id parameter; record values come back
		// url-encoded, the space as %20.
		assertTrue(call("testDataset", "type=view&" + xml("<Dataset id=\"v\" type=\"wrapper\" wrappedType=\"Sql\" "
				+ "dataSource=\"example\"><Parameters><Parameter name=\"id\" value=\"E01\"/></Parameters>"
				+ "<sql>SELECT NAME FROM V_EMPLOYEE WHERE EMP_ID = :id</sql></Dataset>"))
				.contains("<record>Alice%20Smith,</record>"));
		assertTrue(call("listDatasetFields", "module=example.data.staff&dataset=dsStaffView&extprops=updatable")
				.contains("<field name=\"DEPT_NAME\" type=\"com.brivavia.dorado.data.db.AutoDBField\" dataType=\"string\" property=\"DEPT_NAME\" updatable=\"false\" />"));
		// Tests a connection to the HSQLDB database packaged as a resource.
		assertTrue(call("testDataSource", xml("<datasource type=\"JDBC\" name=\"t\" driver=\"org.hsqldb.jdbc.JDBCDriver\" "
				+ "url=\"jdbc:hsqldb:res:/exampledb/db\" user=\"SA\" password=\"\"/>")).contains("Test Finished Successfully!"));

		assertTrue(call("logout", "").contains("User logged out!"));
		assertTrue(call("listTables", "dataSource=example").contains("UserNotLoggedInException"));
	}
}

/*
 * Drives the example server's admin console over HTTP. It covers login, the console pages, the log
 * and settings pages, accounts, performance watch targets, connection and module pools, role
 * checks and the licence page. Before each test the server is started, a new accepting
 * CookieManager is installed so the session cookie from a login carries across the get and post
 * helpers, and setting.xml and account.xml are read through the config loader. After each test the
 * handler is removed and each file whose text changed is written back. Console pages answer with
 * the login page until a login has been posted.
 */
package com.brivavia.dorado.admin;

import static com.brivavia.dorado.test.ExampleServer.get;
import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.test.ExampleServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The admin console and its rules, over HTTP; a fresh cookie store per test keeps one session per test. The
 * console rewrites setting.xml and account.xml of the config home: they are put back after each test.
 */
public class AdminConsoleTest {
	/**
	 * Text of setting.xml and account.xml as read before the test; restoreConfigFiles compares the
	 * current files against these.
	 */
	private String settings;
	private String accounts;

	@Before
	public void newSession() throws Exception {
		ExampleServer.start();
		// A new CookieManager with no stored cookies means each test starts without a session, so
		// it must log in before it can use a console page.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		settings = configFile("setting.xml");
		accounts = configFile("account.xml");
	}

	@After
	public void restoreConfigFiles() throws Exception {
		// Restoring goes through the file loader rather than HTTP, so it needs no session and can
		// run after the cookie handler is removed.
		CookieHandler.setDefault(null);
		restore("setting.xml", settings);
		restore("account.xml", accounts);
	}

	/**
	 * Writes only when the current text differs from the snapshot, so an untouched file is not
	 * rewritten; the text is encoded as UTF-8, the same charset configFile decodes with.
	 */
	private static void restore(String name, String content) throws Exception {
		if (!content.equals(configFile(name))) {
			FileLoader loader = FileLoaderFactory.createConfigLoader();
			loader.setFile(name);
			java.io.OutputStream out = loader.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
		}
	}

	/**
	 * User and password are put into the form without URL encoding. In these tests a good login
	 * answers 302 to console.d and a bad one answers 200 with the login page and its message.
	 */
	static ExampleServer.Response login(String user, String password) throws Exception {
		return post("/dorado/admin.login.d", "user=" + user + "&password=" + password);
	}

	/**
	 * Reads the loader's stream one byte at a time until read returns -1, then decodes the bytes
	 * as UTF-8.
	 */
	static String configFile(String name) throws Exception {
		FileLoader loader = FileLoaderFactory.createConfigLoader();
		loader.setFile(name);
		InputStream in = loader.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void consoleSystemInfoLogAndSettings() throws Exception {
		// Before any login the admin page only links to the login action.
		assertTrue(get("/dorado/admin.d").body.contains("admin.login.d"));
		ExampleServer.Response r = login("admin", "admin");
		assertEquals(302, r.status);
		assertTrue(r.location.endsWith("/dorado/console.d"));
		assertTrue(get("/dorado/console.d").body.contains("console.showMenu.d"));
		assertTrue(get("/dorado/console.showBanner.d").body.contains("user: admin"));
		assertTrue(get("/dorado/console.showMenu.d").body.contains("account.d"));
		assertTrue(get("/dorado/console.showSystemInfo.d").body.contains("java.version"));
		assertTrue(get("/dorado/console.forceGC.d").location.endsWith("/dorado/console.showSystemInfo.d"));
		assertTrue(get("/dorado/console.loadRes.d?res=/console.css").body.contains(".message"));

		// The log page reads the file named by the system property dorado.log.output_file. The
		// first line comes back as a list item with < and > escaped, and clearLog truncates the
		// file to zero length.
		File log = File.createTempFile("dorado", ".log");
		log.deleteOnExit();
		FileOutputStream out = new FileOutputStream(log);
		out.write("first <line>\n\tat somewhere\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("dorado.log.output_file", log.getPath());
		assertTrue(get("/dorado/console.showLog.d").body.contains("<li>first &lt;line&gt;</li>"));
		get("/dorado/console.clearLog.d");
		assertEquals(0, log.length());

		// The setting's value is changed by prefixing 7 (a value of 10 is posted as 710). The test
		// checks that setting.xml holds the new value, then posts the old value back.
		String key = "common.performance.maxProcessInCategory", value = Setting.getString(key);
		assertTrue(get("/dorado/console.showSetting.d").body.contains("name=\"" + key + "\" value=\"" + value + "\""));
		post("/dorado/console.updateSetting.d", key + "=7" + value);
		assertTrue(configFile("setting.xml").contains("\"" + key + "\" value=\"7" + value + "\""));
		post("/dorado/console.updateSetting.d", key + "=" + value);
	}

	@Test
	public void accountsAddModifyPasswordDelete() throws Exception {
		login("admin", "admin");
		try {
			// The stored account must not hold the password as plain text.
			post("/dorado/account.add.d", "name=tester&longName=Tester&role=guest&password=a&password2=a");
			assertTrue(configFile("account.xml").contains("<name>tester</name>"));
			assertFalse(configFile("account.xml").contains("<password>a</password>"));
			// The right password redirects with 302, and the wrong one answers 200 with the login
			// page.
			assertEquals(302, login("tester", "a").status);
			assertEquals(200, login("tester", "b").status);
			// Logging in as tester replaced the session's user, so the test logs in as admin again
			// before using the account pages.
			login("admin", "admin");
			assertTrue(get("/dorado/account.d").body.contains("tester"));
			assertTrue(get("/dorado/account.showModifyForm.d?name=tester").body.contains("value=\"Tester\""));
			post("/dorado/account.modify.d", "name=tester&longName=Test+User&role=guest,viewer");
			assertTrue(configFile("account.xml").contains("<longName>Test User</longName>"));
			post("/dorado/account.changePassword.d", "name=tester&oldPassword=a&password=b&password2=b");
			assertFalse(configFile("account.xml").contains("<password>b</password>"));
			assertEquals(302, login("tester", "b").status);
			login("admin", "admin");
		} finally {
			// Runs even when an assertion fails, so the tester account is removed from account.xml
			// before the check below and the After restore.
			post("/dorado/account.delete.d", "name=tester");
		}
		assertFalse(configFile("account.xml").contains("tester"));
	}

	@Test
	public void performancePagesAndWatchTarget() throws Exception {
		login("admin", "admin");
		// One URL-encoded watchTarget form is shared by the add, detail and remove posts, so all
		// three name the same SQL text.
		String sql = "SELECT 1 FROM (VALUES(0))", form = "watchTarget=" + java.net.URLEncoder.encode(sql, "UTF-8");
		assertTrue(get("/dorado/performance.d").body.contains("performance.showLast.d?category=sql"));
		assertTrue(get("/dorado/performance.showLast.d?category=sql").body.contains("Last processes of \"sql\""));
		assertTrue(post("/dorado/performance.addWatchTarget.d", form).location.endsWith("/dorado/performance.showWatch.d"));
		// Running the watched SQL once through the query action records one process, which the
		// watch table shows as count 1.
		query(sql);
		assertTrue(get("/dorado/performance.showLast.d").body.contains(sql));
		assertTrue(get("/dorado/performance.showSlow.d").body.contains("Slowest processes of \"sql\""));
		assertTrue(get("/dorado/performance.showWatch.d").body.contains("<tr><td>" + sql + "</td><td>1</td>"));
		assertTrue(post("/dorado/performance.showWatchDetail.d", form).body.contains("class=\"bar\""));
		post("/dorado/performance.removeWatchTarget.d", form);
		assertFalse(get("/dorado/performance.showWatch.d").body.contains(sql));
		// the detail page of a removed target still answers
		assertTrue(post("/dorado/performance.showWatchDetail.d", form).body.contains("<h1>Watch target"));
	}

	/**
	 * Runs the SQL on the example data source through the designer's test query action and returns
	 * the page, whose rows look like <record>3,</record>.
	 */
	static String query(String sql) throws Exception {
		return post("/dorado/designer.testQuery.d", "dataSource=example&sql=" + java.net.URLEncoder.encode(sql, "UTF-8")).body;
	}

	@Test
	public void poolsClearConnectionKeepsDataSourceUsable() throws Exception {
		login("admin", "admin");
		assertTrue(get("/dorado/pool.d").body.contains("pool.showConnection.d"));
		assertTrue(get("/dorado/pool.showConnection.d").body.contains("pool.clearConnection.d?name=example"));
		assertTrue(get("/dorado/pool.clearConnection.d?name=example").location.endsWith("/dorado/pool.showConnection.d"));
		// After the pool is cleared, a new query still gets a connection and counts the three rows
		// of DATA_DEPT.
		assertTrue(query("SELECT COUNT(*) FROM DATA_DEPT").contains("<record>3,</record>"));
		String show = "/dorado/pool.showModule.d?module=example.data.staff";
		// Getting the module leaves one idle pooled instance; clearModule then drops the idle
		// count to 0.
		ModuleManager.getModule("example.data.staff");
		assertTrue(get(show).body.contains("Config: example.data.staff, active: 0, idle: 1"));
		assertEquals(302, get("/dorado/pool.clearModule.d?module=example.data.staff").status);
		assertTrue(get(show).body.contains("Config: example.data.staff, active: 0, idle: 0"));
		// Without a module parameter, evict and clear still answer with a redirect.
		assertEquals(302, get("/dorado/pool.evictModule.d").status);
		assertEquals(302, get("/dorado/pool.clearModule.d").status);
	}

	@Test
	public void roleTagsOnActions() throws Exception {
		login("admin", "admin");
		// The guest account is left in place; the After method puts account.xml back.
		post("/dorado/account.add.d", "name=guest&role=guest&password=g&password2=g");
		// A new cookie store drops the admin session, so the next request is made logged out.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		assertTrue(get("/dorado/account.d").body.contains("admin.login.d"));
		login("guest", "g");
		// The guest role may view system info and performance, but the account, pool clearing and
		// log clearing pages answer with the login page.
		assertTrue(get("/dorado/console.showSystemInfo.d").body.contains("java.version"));
		assertTrue(get("/dorado/performance.d").body.contains("performance.showLast.d"));
		assertTrue(get("/dorado/account.d").body.contains("admin.login.d"));
		assertTrue(get("/dorado/pool.clearModule.d").body.contains("admin.login.d"));
		assertTrue(get("/dorado/console.clearLog.d").body.contains("admin.login.d"));
	}

	@Test
	public void repeatedAccountNameRefused() throws Exception {
		login("admin", "admin");
		String before = configFile("account.xml");
		// Adding an existing name returns the add form with a message and leaves account.xml byte
		// for byte unchanged.
		String page = post("/dorado/account.add.d", "name=admin&password=x&password2=x").body;
		assertTrue(page.contains("Account name is not unique!"));
		assertTrue(page.contains("account.add.d"));
		assertEquals(before, configFile("account.xml"));
	}

	@Test
	public void missingOrWrongPassword() throws Exception {
		assertTrue(login("admin", "wrong").body.contains("Invalid password!"));
		// An empty password counts as a wrong password, and an empty user name gives its own
		// message.
		assertTrue(login("admin", "").body.contains("Invalid password!"));
		assertTrue(login("", "admin").body.contains("User Name Missed!"));
		assertTrue(login("nobody", "admin").body.contains("Unknown user!"));
		assertTrue(get("/dorado/console.showSystemInfo.d").body.contains("admin.login.d"));
	}

	@Test
	public void licencePageWhenNoLicenceExists() throws Exception {
		login("admin", "admin");
		// Without a licence, the register page redirects to the licence state page.
		ExampleServer.Response r = get("/dorado/register.d");
		assertTrue(r.location.endsWith("/dorado/register.showLicense.d"));
		assertTrue(get("/dorado/register.showLicense.d").body.contains("Licence state: Unregistered"));
	}
}

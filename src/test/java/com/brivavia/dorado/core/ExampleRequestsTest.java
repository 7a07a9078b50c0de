/*
 * Drives the example web application over HTTP through the static get and post helpers, checking
 * pages, redirects, error pages, the login guard, gzip encoding, action timing, expressions,
 * resource bundles and process state. Before each test the server start is called and a fresh
 * accept-all CookieManager becomes the JVM default, so a session cookie such as a login from one
 * test never reaches the next. Several tests also read framework state directly (settings, module
 * pool, licence status, performance categories) next to what the pages show. The find and read
 * helpers pull a regex group out of a page and decode streams as UTF-8.
 */
package com.brivavia.dorado.core;

import static com.brivavia.dorado.test.ExampleServer.get;
import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.monitor.Category;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.common.monitor.ProcessInfo;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.test.ExampleServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Test;

/** Start and request handling of the example, over HTTP; one session per test. */
public class ExampleRequestsTest {

	@Before
	public void newSession() throws Exception {
		// Runs before every test, and responsesAreCompressedOnce calls it again for the port it
		// returns, so repeated calls within one JVM must be tolerated.
		ExampleServer.start();
		// Replacing the default handler discards cookies from earlier tests, so
		// safeControllerNeedsALogin starts logged out; the null store argument gives the manager
		// its in-memory store, and ACCEPT_ALL keeps every cookie the server sets.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	@Test
	public void startLoadsTheConfigurationAndKeepsTheLicenceCheck() throws Exception {
		// The last start-up step ran, settings and mapping are loaded
		assertNotNull(ModuleManager.getModulePool());
		assertEquals("example", Setting.getString("common.defaultDataSource"));
		// The example runs unregistered, and the index page and the status page must both show
		// that state.
		assertFalse(DoradoAbout.isLicensed());
		assertEquals("Unregistered", DoradoAbout.getLicenseType());
		assertTrue(get("/index.jsp").body.contains("(Unregistered)"));
		// The licence status page
		assertTrue(get("/TellMeSomethingAboutDorado.d").body.contains("Unregistered!"));
	}

	@Test
	public void actionForwardsToItsPage() throws Exception {
		String body = get("/example/hello.d").body;
		assertTrue(body.contains("Hello from the example unit."));
		// hello.d names the controller with an empty action, which the page prints between quotes.
		assertTrue(body.contains("Controller: hello, action: \"\""));
		// This action answers with a 302 redirect whose Location ends with /index.jsp, not with a
		// forwarded page.
		ExampleServer.Response r = get("/example/hello.home.d");
		assertEquals(302, r.status);
		assertTrue(r.location.endsWith("/index.jsp"));
	}

	@Test
	public void failingActionShowsTheErrorPage() throws Exception {
		String body = get("/example/hello.broken.d").body;
		assertTrue(body.contains("<p class=\"message\">"));
		assertTrue(body.contains("IllegalStateException: The example page failed on purpose."));
		assertTrue(body.contains("Request: /example/hello.broken.d"));
		// the message (here with the request path) is shown as text
		body = get("/example/%3Cb%3Ebold%3C%2Fb%3E.d").body;
		assertTrue(body, body.contains("named &quot;/example/&lt;b&gt;bold&lt;/b&gt;&quot;!"));
	}

	@Test
	public void safeControllerNeedsALogin() throws Exception {
		assertTrue(get("/example/secure.d").body.contains("Please log in"));
		// The login response sets a session cookie in the CookieManager, which the next get sends
		// back, turning the prompt into the logged-in page.
		post("/dorado/admin.login.d", "user=admin&password=admin");
		assertTrue(get("/example/secure.d").body.contains("You are logged in"));
	}

	@Test
	public void responsesAreCompressedOnce() throws Exception {
		// the error page is reached through two forwards
		String[] paths = { "/example/hello.d", "/example/hello.broken.d" };
		for (int i = 0; i < paths.length; i++) {
			// Each path is opened directly rather than through get, so the Accept-Encoding header
			// can be set and the raw compressed body read.
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ExampleServer.start()
					+ paths[i]).openConnection();
			c.setRequestProperty("Accept-Encoding", "gzip");
			assertEquals("gzip", c.getContentEncoding());
			// A single GZIPInputStream layer must yield the closing html tag, so the body of the
			// error page, reached through two forwards, was compressed only once.
			assertTrue(read(new GZIPInputStream(c.getInputStream())).contains("</html>"));
		}
	}

	@Test
	public void actionsAreTimedAndSaved() throws Exception {
		get("/example/hello.i18n.d?name=timed");
		// The action category keeps the latest timed processes, and the description of each holds
		// the path together with its query string.
		Category category = (Category) PerformanceLogger.categories().get("action");
		boolean found = false;
		for (Iterator it = category.getLastProcesses().iterator(); it.hasNext();) {
			ProcessInfo p = (ProcessInfo) it.next();
			// With |= the flag stays true once any entry matches, while the loop still walks every
			// entry.
			found |= "/example/hello.i18n.d?name=timed".equals(p.getDescription());
		}
		assertTrue(found);
		// save writes the timings to the file named by common.performance.outputFile, which is
		// then read back for the same description.
		PerformanceLogger.save();
		File file = new File(Setting.getString("common.performance.outputFile"));
		assertTrue(read(new FileInputStream(file)).contains("/example/hello.i18n.d?name=timed"));
	}

	@Test
	public void expressionsAreEvaluated() throws Exception {
		String body = get("/example/hello.expr.d?name=World").body;
		assertTrue(body.contains("Name: World"));
		// The page computes the sum, while the last two lines expect ${...} text to reach the page
		// without being evaluated.
		assertTrue(body.contains("Sum: 42"));
		assertTrue(body.contains("Empty name: false"));
		assertTrue(body.contains("Bundle text: Hello, ${1}!"));
		assertTrue(body.contains("Escaped: ${Request.name}"));
	}

	@Test
	public void bundlesFallBackToTheBaseFile() throws Exception {
		// With lang and country set to de and DE the German texts are used; the test name says
		// keys missing there come from the base file.
		String body = get("/example/hello.i18n.d?name=World&lang=de&country=DE").body;
		assertTrue(body.contains("Hallo, World!"));
		assertTrue(body.contains("3 Artikel in stock"));
		// the default locale en_US has no file of its own
		body = get("/example/hello.i18n.d?name=World").body;
		// Without locale parameters the page reports en_US and shows the English texts.
		assertTrue(body.contains("Locale: en_US"));
		assertTrue(body.contains("Hello, World!"));
		assertTrue(body.contains("3 items in stock"));
	}

	@Test
	public void processesAndTransactions() throws Exception {
		String body = get("/example/hello.process.d").body;
		// The first request creates a process whose id and visit count the page prints; the
		// captured id is sent back as __processId.
		String id = find("Process (\\d+): 1 visits", body);
		int rows = Integer.parseInt(find("Rows: (\\d+)", body));
		// Resuming the same process raises its visit count to 2 and leaves the row count
		// unchanged.
		body = get("/example/hello.process.d?__processId=" + id).body;
		assertTrue(body.contains("Process " + id + ": 2 visits"));
		assertEquals(rows, Integer.parseInt(find("Rows: (\\d+)", body)));
		body = get("/example/hello.process.d?tx=commit").body;
		// The commit adds exactly one row, so the count goes from rows to rows + 1.
		assertEquals(rows + 1, Integer.parseInt(find("Rows: (\\d+)", body)));
		assertTrue(body.contains("then commit."));
		// An unknown process id yields a not-found message, with the quotes around the id escaped.
		assertTrue(get("/example/hello.process.d?__processId=0").body.contains("Process &quot;0&quot; not found!"));
	}

	/**
	 * Returns group 1 of the first match; on a miss the assertion message is the whole text, so
	 * the failing page is shown.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	/**
	 * Copies the stream in 4096-byte chunks until read reports no more data, closes the stream and
	 * decodes the bytes as UTF-8; used for gzip bodies and for the performance file.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

/*
 * Runs the example web application in an embedded Jetty for the tests and sends HTTP requests to
 * it. start creates the server on its first call, and later calls return the port found then.
 * request calls start itself, so tests can call get or post without any setup. request sends a
 * GET, or a form POST when a body is given, and collects the status, content type, Location header
 * and body into a Response.
 */
package com.brivavia.dorado.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the example web application (example/src/main/webapp) in an embedded Jetty on the test
 * class path, once per JVM, and offers small HTTP helpers for the tests.
 */
public final class ExampleServer {
	/**
	 * server and port are shared by the whole JVM. The synchronized start guards them, so
	 * concurrent first calls build only one server.
	 */
	private static Server server;
	private static int port;

	private ExampleServer() {
	}

	/**
	 * A port of 0 lets the system pick a free port. Once the server is running, the argument is
	 * ignored and the first port is returned.
	 */
	public static synchronized int start(int wantedPort) throws Exception {
		if (server != null) {
			return port;
		}
		Server s = new Server();
		ServerConnector connector = new ServerConnector(s);
		connector.setPort(wantedPort);
		s.addConnector(connector);
		// Adds annotation scanning ahead of the jetty-web.xml step, so annotated servlets and
		// listeners in the web application are set up as well.
		Configuration.ClassList classes = Configuration.ClassList.setServerDefault(s);
		classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext context = new WebAppContext();
		context.setContextPath("/");
		// This path is relative to the working directory, so callers must run from the directory
		// that holds example/.
		context.setResourceBase("example/src/main/webapp");
		// With parent-first loading, classes on the test class path win over the web application's
		// own copies.
		context.setParentLoaderPriority(true);
		// Limits the container jars that are scanned to those matching the JSP implementation and
		// API patterns.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/apache-jsp-[^/]*\\.jar$|.*/javax.servlet.jsp-api[^/]*\\.jar$");
		s.setHandler(context);
		s.start();
		// server is set only after start succeeds, so a failed start leaves it null and the next
		// call tries again.
		server = s;
		// getLocalPort gives the port actually bound, which differs from 0 when 0 was requested.
		port = connector.getLocalPort();
		return port;
	}

	public static int start() throws Exception {
		return start(0);
	}

	/** Response of a GET or POST (when body is not null) to the running example. */
	public static Response request(String path, String body, String contentType) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + start() + path).openConnection();
		// Redirects are not followed, so tests can check the 3xx status and the Location header
		// themselves.
		c.setInstanceFollowRedirects(false);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		Response r = new Response();
		r.status = c.getResponseCode();
		r.contentType = c.getContentType();
		r.location = c.getHeaderField("Location");
		// HttpURLConnection throws on getInputStream for a 4xx or 5xx status, so those statuses
		// read the error stream instead; that stream may be null, which leaves the body empty.
		InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		r.bytes = bytes.toByteArray();
		// The body is decoded as UTF-8 whatever the content type says; bytes keeps the raw data.
		r.body = new String(r.bytes, "UTF-8");
		return r;
	}

	public static Response get(String path) throws Exception {
		return request(path, null, null);
	}

	public static Response post(String path, String formBody) throws Exception {
		return request(path, formBody, "application/x-www-form-urlencoded; charset=UTF-8");
	}

	public static final class Response {
		public int status;
		public String contentType;
		public String location;
		public String body;
		public byte[] bytes;
	}

	/** Runs the example on the port given (default 8080) until killed. */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Example started on port " + port);
		// join blocks until the server stops, so the process keeps serving requests.
		server.join();
	}
}

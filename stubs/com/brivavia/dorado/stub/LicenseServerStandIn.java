/*
 * Stand-in for the licence server that RegisterController posts licence applications to (setting
 * admin.licenseApplyUrl). The real server can't be had. This one reads the posted application and
 * answers every one with a refusal, in the XML the controller reads (//response/success,
 * //response/messsage). It never grants a licence and makes no key.
 */
package com.brivavia.dorado.stub;

import com.brivavia.dorado.utils.codec.EscapeUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class LicenseServerStandIn implements HttpHandler {
	public static final String PATH = "/service/license.apply.d";

	private LicenseServerStandIn() {
	}

	/** Starts the stand-in on 127.0.0.1 at the port given (0: any free port). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new LicenseServerStandIn());
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map form = parseForm(readBody(exchange.getRequestBody()));
		String message = "The application of " + form.get("userName") + " (" + form.get("company")
				+ ") is refused: this licence server is a stand-in and grants no licence.";
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><success>false</success><messsage>"
				+ EscapeUtils.escapeXml(message) + "</messsage></response>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("ISO-8859-1");
	}

	/** The controller sends name=escape(value) pairs joined by '&amp;'. */
	private static Map parseForm(String body) {
		Map form = new HashMap();
		String[] pairs = body.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				form.put(pairs[i].substring(0, eq), EscapeUtils.unescape(pairs[i].substring(eq + 1)));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18099;
		start(port);
		System.out.println("Licence server stand-in on http://127.0.0.1:" + port + PATH);
	}
}

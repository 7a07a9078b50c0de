/*
 * Walks the licence application pages as admin. A submit missing one required field returns the
 * form with a message and the entered values, a full submit leads to the send page, and the filled
 * form downloads as an octet stream. A web post to a local HTTP server on the port of
 * admin.licenseApplyUrl reports a refusal, while the other send mode reports success.
 */
package com.brivavia.dorado.admin;

import static com.brivavia.dorado.test.ExampleServer.get;
import static com.brivavia.dorado.test.ExampleServer.post;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.stub.LicenseServerStandIn;
import com.brivavia.dorado.test.ExampleServer;
import com.sun.net.httpserver.HttpServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/** The licence pages; the web post reaches the stand-in of the example's setting, which refuses. */
public class RegisterTest {
	/**
	 * URL-encoded application form with an empty comment; blanking tel leaves one required field
	 * missing.
	 */
	private static final String FORM = "productType=std&userName=Li&purpose=test&projectName=p&company=ACME"
			+ "&email=li%40acme.example&tel=123&address=Road+1&comment=";

	@After
	public void endSession() {
		CookieHandler.setDefault(null);
	}

	@Test
	public void applyFormSendAndDownload() throws Exception {
		ExampleServer.start();
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		AdminConsoleTest.login("admin", "admin");
		assertTrue(get("/dorado/register.showApplyForm.d").body.contains("register.submitApplyForm.d"));

		String back = post("/dorado/register.submitApplyForm.d", FORM.replace("tel=123", "tel=")).body;
		assertTrue(back.contains("请填入剩余的1个的必填项!"));
		assertTrue(back.contains("value=\"ACME\""));

		String send = post("/dorado/register.submitApplyForm.d", FORM).body;
		assertTrue(send.contains("register.sendApplyForm.d"));
		assertTrue(send.contains("(Unregistered)"));

		ExampleServer.Response file = get("/dorado/register.downloadApplyForm.d");
		assertTrue(file.contentType.startsWith("application/octet-stream"));
		assertTrue(file.body.contains("<company>ACME</company>"));

		// The server listens on the port taken from the setting's URL and is stopped in finally,
		// so the port is released even when an assertion fails.
		HttpServer standIn = LicenseServerStandIn.start(new URL(Setting.getString("admin.licenseApplyUrl")).getPort());
		try {
			String finish = post("/dorado/register.sendApplyForm.d", "sendMode=webpost").body;
			assertTrue(finish.contains("Success: false"));
			assertTrue(finish.contains("The application of Li (ACME) is refused"));
		} finally {
			standIn.stop(0);
		}
		// The non-web send mode reports success without contacting the server.
		assertTrue(post("/dorado/register.sendApplyForm.d", "sendMode=other").body.contains("Success: true"));
	}
}

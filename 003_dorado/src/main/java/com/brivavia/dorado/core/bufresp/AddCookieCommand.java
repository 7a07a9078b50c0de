/*
 * Records a cookie added to a buffered response and adds that same cookie to the real response
 * when the command is replayed.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class AddCookieCommand implements ResponseCommand {

	private Cookie cookie;

	public void run(HttpServletResponse response) throws IOException {
		response.addCookie(cookie);
	}

	public Cookie getCookie() {
		return cookie;
	}

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

}

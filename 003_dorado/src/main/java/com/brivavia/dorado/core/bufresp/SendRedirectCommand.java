/*
 * Replays a recorded sendRedirect call on a response, passing the stored location as it is when
 * run is called.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SendRedirectCommand implements ResponseCommand {

	private String location;

	public void run(HttpServletResponse response) throws IOException {
		response.sendRedirect(location);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}

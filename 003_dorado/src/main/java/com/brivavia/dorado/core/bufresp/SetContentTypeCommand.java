/*
 * Replays a recorded setContentType call, giving the response the stored content type string,
 * which may carry a charset part, when run is called.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SetContentTypeCommand implements ResponseCommand {

	private String contentType;

	public void run(HttpServletResponse response) throws IOException {
		response.setContentType(contentType);
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}

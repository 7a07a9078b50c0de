/*
 * Replays a recorded setContentLength call: run hands the stored int byte count to the response
 * unchanged.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SetContentLengthCommand implements ResponseCommand {

	private int length;

	public void run(HttpServletResponse response) throws IOException {
		response.setContentLength(length);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

}

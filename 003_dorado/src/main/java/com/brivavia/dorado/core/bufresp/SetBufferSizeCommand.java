/*
 * Replays a recorded setBufferSize call, passing the stored size in bytes to the response when run
 * is called.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SetBufferSizeCommand implements ResponseCommand {

	private int size;

	public void run(HttpServletResponse response) throws IOException {
		response.setBufferSize(size);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}

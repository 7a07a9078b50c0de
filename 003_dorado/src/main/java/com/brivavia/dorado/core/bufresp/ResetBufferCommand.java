/*
 * Replays a buffered resetBuffer call by resetting the real response's buffer.
 */
package com.brivavia.dorado.core.bufresp;

import javax.servlet.http.HttpServletResponse;

public class ResetBufferCommand implements ResponseCommand {

	public void run(HttpServletResponse response) {
		response.resetBuffer();
	}

}

/*
 * Queued for a flushBuffer call; replaying it leaves the response untouched.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class FlushBufferCommand implements ResponseCommand {

	public void run(HttpServletResponse response) throws IOException {

	}

}

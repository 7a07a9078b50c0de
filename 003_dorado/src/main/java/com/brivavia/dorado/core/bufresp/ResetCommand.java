/*
 * Replays a buffered reset call by resetting the real response.
 */
package com.brivavia.dorado.core.bufresp;

import javax.servlet.http.HttpServletResponse;

public class ResetCommand implements ResponseCommand {

	public void run(HttpServletResponse response) {
		response.reset();
	}

}

/*
 * One recorded response call, applied to the real response by run.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public interface ResponseCommand {
	
	public void run(HttpServletResponse response) throws IOException;
	
}

/*
 * Replays a recorded date header on a response: run adds the millisecond value beside existing
 * ones when isAdditionOperation is true, otherwise sets it and replaces them.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class DateHeaderCommand extends HeaderCommand {

	private long value;

	public void run(HttpServletResponse response) throws IOException {
		if (isAdditionOperation()) {
			response.addDateHeader(getName(), value);
		} else {
			response.setDateHeader(getName(), value);
		}
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

}

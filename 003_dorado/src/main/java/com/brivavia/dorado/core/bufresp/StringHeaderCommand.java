/*
 * Replays a recorded text header: run adds the value as one more header of that name when
 * isAdditionOperation is true, otherwise sets it and replaces earlier values.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class StringHeaderCommand extends HeaderCommand {

	private String value;

	public void run(HttpServletResponse response) throws IOException {
		if (isAdditionOperation()) {
			response.addHeader(getName(), value);
		} else {
			response.setHeader(getName(), value);
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

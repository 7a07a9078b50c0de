/*
 * Replays a recorded integer header on a response: run adds one more value under the name when
 * isAdditionOperation is true, otherwise sets it and replaces earlier values.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class IntHeaderCommand extends HeaderCommand {

	private int value;

	public void run(HttpServletResponse response) throws IOException {
		if (isAdditionOperation()) {
			response.addIntHeader(getName(), value);
		} else {
			response.setIntHeader(getName(), value);
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}

/*
 * Replays a recorded setStatus call on a response, with its status code and an optional message.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class SetStatusCommand implements ResponseCommand {

	private int sc;

	/**
	 * Null when setStatus was called without a message.
	 */
	private String msg;

	public void run(HttpServletResponse response) throws IOException {
		// A null message selects the one-argument setStatus, so replay matches the form of the
		// call that was recorded.
		if (msg == null) {
			response.setStatus(sc);
		} else {
			response.setStatus(sc, msg);
		}
	}

	public int getSc() {
		return sc;
	}

	public void setSc(int sc) {
		this.sc = sc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}

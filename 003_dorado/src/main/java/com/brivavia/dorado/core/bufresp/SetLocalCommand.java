/*
 * Records a setLocale call on a buffered response and applies the same Locale to the real response
 * when the command is replayed.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

public class SetLocalCommand implements ResponseCommand {

	private Locale locale;

	public void run(HttpServletResponse response) throws IOException {
		response.setLocale(locale);
	}

	public Locale getLocal() {
		return locale;
	}

	public void setLocal(Locale locale) {
		this.locale = locale;
	}

}

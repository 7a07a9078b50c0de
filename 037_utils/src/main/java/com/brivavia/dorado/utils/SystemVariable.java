/*
 * Loads the process environment into Properties by running env, or "cmd /Cset" when os.name
 * contains WIN, reading each output line as name=value. Names are stored lowercased and
 * getProperty lowercases the key, so lookups ignore case.
 */
package com.brivavia.dorado.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SystemVariable extends Properties {
	public SystemVariable()
			throws IOException {
		Process p =null;
		
		if (System.getProperty("os.name").toUpperCase().indexOf("WIN") == -1) {
			p = Runtime.getRuntime().exec("env");
		}else{
			p = Runtime.getRuntime().exec("cmd /Cset" );
		}
		
		
		InputStream in = p.getInputStream();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = br.readLine()) != null) {
				// Searching from index 1 keeps a leading '=' in the name; a line without '='
				// becomes a name with an empty value.
				int i = line.indexOf('=', 1);
				String n = i < 0 ? line : line.substring(0, i);
				String v = i < 0 ? "" : line.substring(i + 1);
				this.setProperty(n.toLowerCase(), v);
			}
		} finally {
			in.close();
		}
	}

	public String getProperty(String key) {
		if (key != null) {
			return super.getProperty(key.toLowerCase());
		}
		// A null key yields an empty string instead of null.
		return "";
	}
}

package com.brivavia.dorado.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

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
				StringTokenizer st = new StringTokenizer(line, "=");
				String n = st.nextToken();
				String v = "";
				while (st.hasMoreTokens()) {
					v += st.nextToken() + (st.hasMoreTokens() ? "=" : "");
				}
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
		return "";
	}
}

/*
 * Mutable bean pairing a JavaScript library's name with its path; both stay null until their
 * setters run.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

public class JavaScriptLibrary {

	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

}

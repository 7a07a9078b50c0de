package com.brivavia.dorado.view.config;

import java.util.Vector;

/**
 * Script library known by name and relative path, plus the libraries it requires, kept in the
 * order they were added.
 */
public class JavaScriptLibrary {

	private String name = "";

	private String relativePath = "";

	private Vector requiredLibs = new Vector();

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the relativePath.
	 */
	public String getRelativePath() {
		return relativePath;
	}

	/**
	 * @param relativePath The relativePath to set.
	 */
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	/**
	 * Null, duplicates and cycles are all accepted as given.
	 */
	public void addRequiredLib(JavaScriptLibrary lib) {
		requiredLibs.add(lib);
	}

	public int getRequiredLibCount() {
		return requiredLibs.size();
	}

	public JavaScriptLibrary getRequiredLib(int i) {
		return (JavaScriptLibrary) requiredLibs.get(i);
	}

}

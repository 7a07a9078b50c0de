/*
 * Unit read from the global mapping file that also records the sub-unit file names, which
 * Mapping.init then loads in the order they were added.
 */
package com.brivavia.dorado.action.mapping;

import java.util.Vector;

/**
 * 一个Mapping的全局性配置单元。
 * <p/>
 */

public class GlobalUnit extends Unit {
	private Vector subfiles = new Vector();

	/**
	 * 构造函数。
	 *
	 * @param name 配置单元名称。
	 */
	public GlobalUnit(String name) {
		super(name);
	}

	void addSubFile(String filename) {
		subfiles.add(filename);
	}

	public String getSubFile(int index) {
		return (String) subfiles.get(index);
	}

	public int getSubFileCount() {
		return subfiles.size();
	}
}

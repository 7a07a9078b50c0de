/*
 * Holds one element's recorded parent and its list of children.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.Element;

import java.util.ArrayList;
import java.util.List;

public class LazyLoadElementInfo {
	private List children;
	private Element parent;

	/**
	 * Returns null until a list is requested with createIfNecessary true.
	 */
	public List getChildren(boolean createIfNecessary) {
		if (children == null && createIfNecessary) {
			children = new ArrayList();
		}
		return children;
	}

	public Element getParent() {
		return parent;
	}

	public void setParent(Element parent) {
		this.parent = parent;
	}
}

/*
 * Holds one element's parent and its lazily created list of children for LazyLoadHelper.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.Element;

import java.util.ArrayList;
import java.util.List;

public class LazyLoadElementInfo {
	private List children;
	private Element parent;

	/**
	 * Creates the list only when create is true, so read-only callers get null for an element
	 * without children.
	 */
	public List getChildren(boolean create) {
		if (children == null && create) {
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

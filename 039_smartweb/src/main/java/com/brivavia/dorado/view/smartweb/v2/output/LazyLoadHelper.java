/*
 * Tracks container nesting and parent-child links between view elements. startContainer and
 * endContainer must be called in matching, properly nested pairs. setParent records each link in
 * both directions in a map keyed by element.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class LazyLoadHelper {
	public static final String LAZY_LOAD_HELPER = "com.brivavia.dorado.view.smartweb2.output.LazyLoadHelper";
	private static final List EMPTY_LIST = new ArrayList();

	private Map elements = new HashMap();
	private Stack containerStack = new Stack();

	public void startContainer(Element element) {
		containerStack.push(element);
	}

	/**
	 * Throws IllegalStateException if element is not the innermost open container, which enforces
	 * the start/end pairing.
	 */
	public void endContainer(Element element) {
		if (element == getCurrentContainer()) {
			containerStack.pop();
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Returns null when no container is open.
	 */
	public Element getCurrentContainer() {
		if (containerStack.size() > 0) {
			return (Element) containerStack.peek();
		}
		return null;
	}

	public Element getParent(Element element) {
		LazyLoadElementInfo info = (LazyLoadElementInfo) elements.get(element);
		if (info != null) {
			return info.getParent();
		} else {
			return null;
		}
	}

	/**
	 * Creates info entries for both element and parent as needed. Calling it twice for the same
	 * pair adds the element to the parent's children twice, and changing the parent does not
	 * remove the element from the old parent's list.
	 */
	public void setParent(Element element, Element parent) {
		LazyLoadElementInfo info = (LazyLoadElementInfo) elements.get(element);
		if (info == null) {
			info = new LazyLoadElementInfo();
			elements.put(element, info);
		}
		info.setParent(parent);

		LazyLoadElementInfo parentInfo = (LazyLoadElementInfo) elements.get(parent);
		if (parentInfo == null) {
			parentInfo = new LazyLoadElementInfo();
			elements.put(parent, parentInfo);
		}

		List childrern = parentInfo.getChildren(true);
		childrern.add(element);
	}

	/**
	 * Elements without children get the shared empty list, so callers must not add to the result;
	 * elements with children get their live list.
	 */
	public List getChildren(Element element) {
		List children = null;
		LazyLoadElementInfo info = (LazyLoadElementInfo) elements.get(element);
		if (info != null) {
			children = info.getChildren(false);
		}

		if (children != null) {
			return children;
		} else {
			return EMPTY_LIST;
		}
	}
}

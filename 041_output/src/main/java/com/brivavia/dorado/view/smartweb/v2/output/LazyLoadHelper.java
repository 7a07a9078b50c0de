/*
 * Records parent-child links between elements and keeps a stack of open containers. Calls to
 * startContainer and endContainer must nest, so each end must name the element on top of the
 * stack. setParent stores the link in both directions in the elementInfos map, creating info
 * entries on demand. getParent and getChildren read the links back, giving null or an empty list
 * for elements with no recorded link.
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
	
	private static final List EMPTY_CHILDREN = new ArrayList();

	private Map elementInfos = new HashMap();
	private Stack containerStack = new Stack();

	public void startContainer(Element element) {
		containerStack.push(element);
	}
	
	public void endContainer(Element element) {
		if (element == getCurrentContainer()) {
			containerStack.pop();
		} else {
			// A mismatched end throws and leaves the stack unchanged.
			throw new IllegalStateException();
		}
	}

	public Element getCurrentContainer() {
		Element element = null;
		if (containerStack.size() > 0) {
			element = (Element) containerStack.peek();
		}
		return element;
	}
	
	public Element getParent(Element element) {
		Element parent = null;
		LazyLoadElementInfo info = (LazyLoadElementInfo) elementInfos.get(element);
		if (info != null) {
			parent = info.getParent();
		}
		return parent;
	}
	
	public void setParent(Element element, Element parent) {
		LazyLoadElementInfo info = (LazyLoadElementInfo) elementInfos.get(element);
		if (info == null) {
			info = new LazyLoadElementInfo();
			elementInfos.put(element, info);
		}
		info.setParent(parent);

		info = (LazyLoadElementInfo) elementInfos.get(parent);
		if (info == null) {
			info = new LazyLoadElementInfo();
			elementInfos.put(parent, info);
		}
		// Repeating setParent with the same pair appends the element to the parent's children a
		// second time; the element's own parent is simply overwritten.
		List children = info.getChildren(true);
		children.add(element);
	}

	public List getChildren(Element element) {
		List children = null;
		LazyLoadElementInfo info = (LazyLoadElementInfo) elementInfos.get(element);
		if (info != null) {
			children = info.getChildren(false);
		}
		// The same static empty list is returned for every element that has no children.
		return children != null ? children : EMPTY_CHILDREN;
	}
}

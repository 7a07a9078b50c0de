package com.brivavia.dorado.view.control.tree;

import com.brivavia.dorado.view.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree, holding its child nodes in the order they were added.
 */
public abstract class TreeNode implements Element {
	private List children = new ArrayList();
	private boolean expanded;
	private boolean hasChild;
	private String tag;

	public void addNode(TreeNode node) {
		children.add(node);
	}

	/**
	 * The child nodes; the list is the node's own and may be changed.
	 */
	public List children() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

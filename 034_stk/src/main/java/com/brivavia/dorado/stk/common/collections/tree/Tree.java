/*
 * Keeps an ordered list of root nodes that is created lazily on the first addRootNode call.
 */
package com.brivavia.dorado.stk.common.collections.tree;

import com.brivavia.dorado.stk.common.collections.tree.node.Node;
import com.brivavia.dorado.stk.common.lang.utils.Assert;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个树结构类
 * 
 */
public class Tree {
	private List<Node> rootNodes = null;

	public List<Node> addRootNode(Node node) {
		Assert.notNull(node);

		if (null == this.rootNodes) {
			this.rootNodes = new LinkedList<Node>();
		}

		this.rootNodes.add(node);

		// Returns the live list, so changes the caller makes to it alter this tree.
		return this.rootNodes;
	}

	public List<Node> removeRootNode(Node node) {
		Assert.notNull(node);

		if (null != this.rootNodes) {
			this.rootNodes.remove(node);
		}

		// Stays null if no root was ever added or set.
		return this.rootNodes;
	}

	public List<Node> getRootNodes() {
		return rootNodes;
	}

	public void setRootNodes(List<Node> rootNodes) {
		this.rootNodes = rootNodes;
	}

}

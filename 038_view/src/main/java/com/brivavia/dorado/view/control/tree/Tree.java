/*
 * Models a tree control whose nodes hang under a single hidden root node that is created with the
 * control and is always expanded. init builds nodes from nested "TreeNode" configuration elements:
 * each element becomes a DefaultTreeNode that is added to its parent, receives its attributes and
 * then has its own children read. Target, draggable and highlight settings are stored for the
 * whole tree.
 */
package com.brivavia.dorado.view.control.tree;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.PlaceableControl;
import com.brivavia.dorado.view.control.Visible;

/**
 * 树形控件。
 */
public class Tree extends PlaceableControl implements Visible {

	/**
	 * The root is created once per control and is never replaced; configured or loaded nodes are
	 * added beneath it.
	 */
	private TreeNode root = new DefaultTreeNode(null);
	private String target;
	private boolean draggable;
	private boolean highlightSelection;

	/**
	 * @param viewModel
	 *            视图的配置管理器对象。这个对象包含了整个视图中所有对象的描述信息。
	 * @param id
	 *            控件的标识名称。在视图中是唯一的。
	 */
	public Tree(ViewModel viewModel, String id) {
		super(viewModel, id);

		// The root starts expanded, so its first-level children are visible as soon as the tree is
		// shown.
		root.setExpanded(true);
		highlightSelection = true;
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			loadNodes(context, node, root);
		}
	}

	protected void loadNodes(DoradoContext context, XmlNode node,
			TreeNode treeNode) throws LoadXmlPropertyException {
		XmlNode[] childNodes = node.getChildren();
		XmlNode childNode;
		for (int i = 0; i < childNodes.length; i++) {
			childNode = childNodes[i];
			// Child elements with any other name, such as the "TreeLevel" elements used by
			// DataTree, are skipped here.
			if ("TreeNode".equals(childNode.getName())) {
				TreeNode childTreeNode = new DefaultTreeNode();
				// The node is attached to its parent before its attributes and children are
				// loaded, so nesting follows the XML at any depth.
				treeNode.addNode(childTreeNode);
				XmlConfigUtils.loadAttributies(childNode, childTreeNode,
						context);
				loadNodes(context, childNode, childTreeNode);
			}
		}
	}

	/**
	 * 返回根节点对象。
	 */
	public TreeNode getRoot() {
		return root;
	}

	/**
	 * 返回树形控件中所有节点的链接目标。
	 * 
	 * @see #setTarget(String)
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * 设置树形控件中所有节点的链接目标。
	 * 
	 * @param target
	 *            要设置的目标
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * 返回树形控件是否允许拖放。
	 */
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * 设置树形控件是否允许拖放。
	 */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * 返回在选择树形空间中某一层次的节点时，是否将该层次背景加亮显示。
	 * <p>
	 * 默认为true。
	 * </p>
	 */
	public boolean isHighlightSelection() {
		return highlightSelection;
	}

	/**
	 * 设置是否在选择树形空间中某一层次的节点时，将该层次背景加亮显示。
	 */
	public void setHighlightSelection(boolean highlightSelection) {
		this.highlightSelection = highlightSelection;
	}

}

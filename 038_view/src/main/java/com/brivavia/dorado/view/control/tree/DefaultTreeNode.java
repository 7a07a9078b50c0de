/*
 * Unlike RecordTreeNode, which points at a record, this node carries its display data in its own
 * fields; children, expansion and the has-child flag come from TreeNode, where hasChild starts
 * false.
 */
package com.brivavia.dorado.view.control.tree;

/**
 * A static tree node, configured by its label, icons, link path and check state.
 */
public class DefaultTreeNode extends TreeNode {
	/**
	 * Null when built with the no-argument constructor.
	 */
	private String label;
	private String icon;
	private String expandedIcon;
	private String path;
	private boolean checkable;
	/**
	 * Held apart from checkable; setChecked does not look at checkable, so a node can be checked
	 * without being checkable.
	 */
	private boolean checked;

	public DefaultTreeNode() {
	}

	public DefaultTreeNode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getExpandedIcon() {
		return expandedIcon;
	}

	public void setExpandedIcon(String expandedIcon) {
		this.expandedIcon = expandedIcon;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

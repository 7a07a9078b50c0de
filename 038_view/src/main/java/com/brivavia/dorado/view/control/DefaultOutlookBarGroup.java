/*
 * Plain bean for one OutlookBar group, adding a label, icon class, padding, and disabled and
 * visible flags to the name held by OutlookBarGroup.
 */
package com.brivavia.dorado.view.control;

/**
 * OutlookBar分组单元的默认实现。
 */
public class DefaultOutlookBarGroup extends OutlookBarGroup {

	private String label;
	private String icon;
	private boolean disabled;
	/**
	 * True by default, so a group shows unless it is hidden explicitly; disabled starts false.
	 */
	private boolean visible = true;
	/**
	 * Kept as a string, so it holds whatever units the caller supplies.
	 */
	private String padding;

	public DefaultOutlookBarGroup(String name) {
		super(name);
	}

	/**
	 * 分组单元上的显示文字。
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 分组是否处于失效的状态。
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * 分组是否可见。
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 分组单元的补白边界大小。
	 */
	public String getPadding() {
		return padding;
	}

	/**
	 * 分组单元上的图标类样式。
	 */
	public String getIcon() {
		return icon;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

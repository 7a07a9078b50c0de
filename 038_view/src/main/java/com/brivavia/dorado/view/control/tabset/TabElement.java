/*
 * Common state of a tab in a TabSet: a fixed name, a changeable label, padding, display flags, a
 * free tag and a reference to the TabSet it was set into.
 */
package com.brivavia.dorado.view.control.tabset;

import com.brivavia.dorado.view.Element;

/**
 * Base of the tabs of a TabSet. The label defaults to the name; a new tab is visible and enabled.
 */
public abstract class TabElement implements Element {
	/**
	 * Set only by the constructors; there is no setter.
	 */
	private String name;
	private String label;
	/**
	 * Kept as given text; nothing here checks its form.
	 */
	private String padding;
	/**
	 * Visible and disabled are independent, so a tab can be shown yet disabled.
	 */
	private boolean visible = true;
	private boolean disabled;
	/**
	 * Free text that this class itself never reads.
	 */
	private String tag;
	private TabSet tabSet;

	public TabElement(String name) {
		// setLabel later changes only the label; the name stays.
		this(name, name);
	}

	public TabElement(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public TabSet getTabSet() {
		return tabSet;
	}

	/**
	 * Only stores the reference; the tab is not added to the TabSet here.
	 */
	public void setTabSet(TabSet tabSet) {
		this.tabSet = tabSet;
	}
}

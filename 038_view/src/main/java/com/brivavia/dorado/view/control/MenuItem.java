/*
 * A node in a menu tree. Each item keeps its children in order in a Vector, and the addItem
 * overloads append to that list. getItem searches only the direct children by name. Separators are
 * one shared instance.
 */
package com.brivavia.dorado.view.control;

import java.util.List;
import java.util.Vector;

/**
 * 菜单条的一个菜单项。
 * 
 */
public class MenuItem implements MenuItemContainer {
	/**
	 * A single shared separator instance. Every addSeperator call adds this same object, so
	 * changing it changes every separator in every menu.
	 */
	public static MenuItem SEPERATOR = new MenuItem("SEPERATOR", "-") {
	};

	private String name;
	private String label;
	private String icon;
	private String disableIcon;
	private boolean disabled;
	private boolean visible;
	private String path;
	private String command;
	private String tag;
	private String toolTip;
	private List items;

	/**
	 * The label defaults to the name and visibility defaults to true. The disabled flag starts
	 * false and the remaining strings start null.
	 */
	public MenuItem(String name) {
		items = new Vector();
		this.name = name;
		this.label = name;
		this.visible = true;
	}

	public MenuItem(String name, String label) {
		this(name);
		this.label = label;
	}

	public void addItem(MenuItem menuItem) {
		items.add(menuItem);
	}

	/**
	 * The name is used as both the name and the label, so addItem("File") gives a child whose name
	 * and label are both "File".
	 */
	public MenuItem addItem(String name) {
		return addItem(name, name);
	}

	/**
	 * Returns the new child so the caller can add a submenu to it straight away.
	 */
	public MenuItem addItem(String name, String label) {
		MenuItem item = new MenuItem(name, label);
		items.add(item);
		return item;
	}

	public void addSeperator() {
		// The separator is named "SEPERATOR", so getItem("SEPERATOR") finds the first separator.
		items.add(SEPERATOR);
	}

	/**
	 * Returns the live list itself, so any change made to it changes this item's children.
	 */
	public List getItems() {
		return items;
	}

	/**
	 * Scans only the direct children, in insertion order. With duplicate names the first match
	 * wins, and it returns null when nothing matches. A null name throws NullPointerException, and
	 * the list may hold only MenuItem elements because of the cast.
	 */
	public MenuItem getItem(String name) {
		MenuItem item = null;
		List _items = this.getItems();
		int count = _items.size();
		for (int i = 0; i < count; i++) {
			MenuItem _item = (MenuItem) _items.get(i);
			if (name.equals(_item.getName())) {
				item = _item;
				break;
			}
		}
		return item;
	}

	/**
	 * 菜单项的名称。
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 菜单项的显示标题。
	 */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 菜单项的图标。
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDisableIcon() {
		return disableIcon;
	}

	public void setDisableIcon(String disableIcon) {
		this.disableIcon = disableIcon;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 菜单打开路径。
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 菜单项对应的命令脚本。
	 */
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * 菜单项的提示文字。
	 */
	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	/**
	 * <code>tag</code>属性主要提供给开发人员使用。DoradoView不会考虑其取值是什么。
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

/*
 * Models an outlook-style bar that keeps named groups in an ordered collection, each group
 * pointing back to its bar. init runs the inherited initialization first. It then walks the node's
 * child elements, building a menu group for "MenuGroup" tags and a default group for "Group" tags.
 * Each group is registered before its remaining attributes are loaded. Groups can be read back by
 * position or by name.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

/**
 * Outlook风格的菜单。
 */
public class OutlookBar extends PlaceableControl implements Visible {
	private String menu;
	private String currentGroup;
	private ObjectCollection groups;
	private boolean animated = true;

	public OutlookBar(ViewModel viewModel, String id) {
		super(viewModel, id);
		this.groups = new ObjectList();
	}

	/**
	 * 返回菜单对象。
	 * 
	 * @return 菜单对象。
	 */
	public String getMenu() {
		return this.menu;
	}

	/**
	 * 设置菜单对象。
	 * 
	 * @param menu
	 *            菜单对象。
	 */
	public void setMenu(String menu) {
		this.menu = menu;
	}

	/**
	 * 返回是否开启动画效果。
	 * 
	 * @return 是否开启动画效果。
	 */
	public boolean isAnimated() {
		return this.animated;
	}

	/**
	 * 设置是否开启动画效果。
	 * 
	 * @param animated
	 *            是否开启动画效果。
	 */
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/**
	 * 添加分组对象。
	 * 
	 * @param group
	 *            分组对象。
	 */
	public void addGroup(OutlookBarGroup group) {
		// The back-reference is set before the group is stored, so any group added through this
		// method already knows its owner.
		group.setOutlookBar(this);
		// Groups are keyed by their name, which is fixed by the group's constructor.
		this.groups.add(group.getName(), group);
	}

	/**
	 * 返回包含的分组对象的个数。
	 * 
	 * @return 包含的分组对象的个数。
	 */
	public int getGroupCount() {
		return this.groups.size();
	}

	/**
	 * 获得指定位置的分组对象。
	 * 
	 * @param index
	 *            分组对象在集合中的位置。
	 * @return 分组对象。
	 */
	public OutlookBarGroup getGroup(int index) {
		return (OutlookBarGroup) this.groups.get(index);
	}

	/**
	 * 获得指定名称的分组对象。
	 * 
	 * @param name
	 *            分组名称。
	 * @return 分组对象。
	 */
	public OutlookBarGroup getGroup(String name) {
		return (OutlookBarGroup) this.groups.get(name);
	}

	/**
	 * Returns the collection itself rather than a copy, so groups added through it bypass addGroup
	 * and get no back-reference.
	 */
	public ObjectCollection getGroups() {
		return this.groups;
	}

	@Override
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			XmlNode[] tabNodes = node.getChildren();
			for (int i = 0; i < tabNodes.length; i++) {
				XmlNode groupNode = tabNodes[i];
				// Read before the group exists because the name is both a constructor argument and
				// the collection key.
				String name = groupNode.getAttribute("name");
				String tagName = groupNode.getName();
				OutlookBarGroup group;
				if ("MenuGroup".equals(tagName)) {
					group = new MenuOutlookBarGroup(name);
				} else if ("Group".equals(tagName)) {
					group = new DefaultOutlookBarGroup(name);
				} else {
					// Child elements with any other tag are skipped without error.
					continue;
				}
				addGroup(group);
				// Runs after addGroup, so the group is already attached to this bar while its
				// attributes are applied.
				XmlConfigUtils.loadAttributies(groupNode, group, context, "name");
			}
		}
	}

	public String getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(String currentGroup) {
		this.currentGroup = currentGroup;
	}

}

/*
 * Menu control whose items hang under a root MenuItem named "root", and every add, get and find
 * call delegates to that root. init first lets AbstractControl load the menu's own attributes and
 * events, then walks the node's children to build the item tree.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 菜单构件。
 */
public class Menu extends AbstractControl implements MenuItemContainer {
	private String popupContainer;
	private String target;

	/**
	 * No method here returns this item; getItems returns its children.
	 */
	private MenuItem rootItem = new MenuItem("root");

	public Menu(ViewModel viewModel, String id) {
		super(viewModel, id);
	}
	
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		// Runs after super.init, so items are added once the menu's own attributes and events are
		// set.
		if (node != null)
			loadItems(context, node, rootItem);
	}
	
	protected void loadItems(DoradoContext context, XmlNode node, MenuItem menuItem)
	throws LoadXmlPropertyException {
		// Only MenuItemSeperator and MenuItem children are used; any other child, such as Events,
		// is skipped.
		XmlNode[] itemNodes = node.getChildren();
		for (int i = 0; i < itemNodes.length; i++) {
			XmlNode itemNode = itemNodes[i];
			if ("MenuItemSeperator".equals(itemNode.getName())) {
				menuItem.addSeperator();
			} else if ("MenuItem".equals(itemNode.getName())) {
				// Each item is created under its evaluated name, its other attributes are loaded
				// with "name" excluded, and its children are read recursively, so nesting in the
				// XML becomes nesting of items.
				MenuItem childItem = menuItem.addItem(
						XmlConfigUtils.getNodeAttribute(itemNode, "name", context));
				XmlConfigUtils.loadAttributies(itemNode, childItem, context, "name");
				loadItems(context, itemNode, childItem);
			}
		}
	}

	/**
	 * 增加菜单项。
	 */
	public void addItem(MenuItem item) {
		rootItem.addItem(item);
	}

	/**
	 * 增加菜单项。
	 * 
	 * @param name
	 *            菜单项的名称，同时用作显示文字。
	 */
	public MenuItem addItem(String name) {
		// The name doubles as the label: addItem("Open") gives an item whose name and label are
		// both "Open".
		return addItem(name, name);
	}

	public MenuItem addItem(String name, String label) {
		return rootItem.addItem(name, label);
	}

	public void addSeperator() {
		rootItem.addSeperator();
	}

	public List getItems() {
		return rootItem.getItems();
	}

	public MenuItem getItem(String name) {
		return rootItem.getItem(name);
	}

	public MenuItem findItem(String path) {
		// Splits on '/', '\' or '.', so "file/open", "file.open" and "file\open" all walk root,
		// then file, then open. The loop stops at the first missing name and returns null, and a
		// path with no names also returns null.
		String[] names = StringUtils.split(path, "/\\.");
		if (names.length > 0) {
			MenuItem item = rootItem;
			for (int i = 0; i < names.length && item != null; i++) {
				item = item.getItem(names[i]);
			}
			return item;
		} else
			return null;
	}

	/**
	 * 弹出式菜单显示的位置。
	 */
	public String getPopupContainer() {
		return popupContainer;
	}

	public void setPopupContainer(String popupContainer) {
		this.popupContainer = popupContainer;
	}

	/**
	 * 菜单关联的触发对象，一般是按钮。
	 */
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}

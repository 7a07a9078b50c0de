/*
 * A drop-down whose choices are a list of DropDownItem objects. Items can be added, read and
 * removed by index. init also appends one item for each DropDownItem child of the config node, in
 * document order, after any items already present. items() returns the live list, so changes
 * through it show up in getItem.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有数据项的下拉列表。
 * <p>
 * 数据项可以通过代码添加，也可以从配置节点中的DropDownItem子节点读取。
 */
public class ListDropDown extends AbstractDatasetDropDown {
	/**
	 * Raw list; getItem casts each entry, so anything added through items() must be a DropDownItem
	 * or reading it throws ClassCastException.
	 */
	private List _items = new ArrayList();

	public ListDropDown(ViewModel viewModel, String label) {
		super(viewModel, label);
	}

	/**
	 * 返回指定索引位置上的数据项。
	 * 
	 * @param index
	 *            数据项索引。
	 * @return 数据项对象。
	 */
	public DropDownItem getItem(int index) {
		return (DropDownItem) _items.get(index);
	}

	/**
	 * 向数据集合中添加一个数据项对象。
	 * 
	 * @param value
	 *            数据项的值。
	 * @return 产生的数据项对象。
	 */
	public DropDownItem addItem(String value) {
		// The item is added to the list before its value is set; it is the same object either way,
		// so the order has no effect on the result.
		DropDownItem item = new DropDownItem();
		_items.add(item);
		item.setValue(value);
		return item;
	}

	/**
	 * 向数据集合中添加一个数据项对象。
	 * 
	 * @param value
	 *            数据项的值。
	 * @param label
	 *            数据项的显示内容。
	 * @return 产生的数据项对象。
	 */
	public DropDownItem addItem(String value, String label) {
		DropDownItem item = addItem(value);
		item.setLabel(label);
		return item;
	}

	/**
	 * 移除列表中指定索引位置上的数据项。
	 * 
	 * @param index
	 *            数据项索引。
	 */
	public void removeItem(int index) {
		// Removing an item shifts every later item down by one index.
		_items.remove(index);
	}

	/**
	 * 移除列表中所有的数据项。
	 */
	public void removeAll() {
		_items.clear();
	}

	/**
	 * 返回存放所有的数据项的List。
	 * 
	 * @return 存放所有的数据项的List。
	 */
	public List items() {
		return _items;
	}

	@Override
	public void init(DoradoContext context, XmlNode configNode)
			throws Exception {
		super.init(context, configNode);
		if (configNode != null) {
			// Children with any other name are skipped; a missing value or label attribute is
			// passed on unchanged.
			XmlNode[] children = configNode.getChildren();
			for (int i = 0; i < children.length; i++) {
				XmlNode child = children[i];
				if ("DropDownItem".equals(child.getName())) {
					addItem(XmlConfigUtils.getNodeAttribute(child, "value",
							context), XmlConfigUtils.getNodeAttribute(child,
							"label", context));
				}
			}
		}
	}
}

/*
 * A Control that keeps an ordered list of child Controls, filled by addItem and returned by
 * getItems; VBox builds on it, and it carries no widget registration of its own.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.widget.Control;
import com.brivavia.dorado.view.widget.InnerElementList;

import java.util.List;

public class ItemGroup extends Control {

	private List<Control> items = new InnerElementList(this);

	public void addItem(Control control) {
		items.add(control);
	}

	@XmlSubNode
	@ClientProperty
	public List<Control> getItems() {
		return items;
	}
}

/*
 * A touch control holding an ordered list of child Controls, with a string animation type and a
 * destroyControlOnPop flag. addItem and getItems share one list built with this stack as its
 * argument.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;
import com.brivavia.dorado.view.widget.InnerElementList;

import java.util.List;

@Widget(name = "Stack", category = "Touch", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.Stack", shortTypeName = "touch.Stack")
@XmlNode(nodeName = "TouchStack", clientTypes = 2)
public class Stack extends Control {

	/**
	 * Plain String: the IDE offers slide, fade, flip, zoom and none, but setAnimateType stores any
	 * text unchecked.
	 */
	private String animateType = "slide";
	private List<Control> items = new InnerElementList(this);
	/**
	 * No initializer, so the field is null until set, while its getter's escapeValue is false.
	 */
	private Boolean destroyControlOnPop;

	@IdeProperty(enumValues = "slide,fade,flip,zoom,none")
	@ClientProperty(escapeValue = "slide")
	public String getAnimateType() {
		return animateType;
	}

	public void setAnimateType(String animateType) {
		this.animateType = animateType;
	}

	public void addItem(Control control) {
		items.add(control);
	}

	@XmlSubNode
	@ClientProperty
	public List<Control> getItems() {
		return items;
	}

	@ClientProperty(escapeValue = "false")
	public Boolean getDestroyControlOnPop() {
		return destroyControlOnPop;
	}

	public void setDestroyControlOnPop(Boolean destroyControlOnPop) {
		this.destroyControlOnPop = destroyControlOnPop;
	}

}

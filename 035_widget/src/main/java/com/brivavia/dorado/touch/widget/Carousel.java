/*
 * A touch carousel control holding an ordered list of child Controls, an orientation and a
 * DataSet/DataPath binding, and declaring beforeCurrentChange and onCurrentChange client events.
 * It only stores values: addItem and getItems work on one list instance, and the binding fields
 * are plain strings returned as set.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.ComponentReference;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;
import com.brivavia.dorado.view.widget.InnerElementList;
import com.brivavia.dorado.view.widget.Orientation;
import com.brivavia.dorado.view.widget.datacontrol.DataControl;

import java.util.List;

@Widget(name = "Carousel", category = "Touch", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.Carousel", shortTypeName = "touch.Carousel")
@ClientEvents({
		@ClientEvent(name = "beforeCurrentChange"),
		@ClientEvent(name = "onCurrentChange") })
@XmlNode(nodeName = "TouchCarousel", clientTypes = 2)
public class Carousel extends Control implements DataControl {

	// Starts as horizontal, the same word as the getter's escapeValue; setOrientation also accepts
	// null.
	private Orientation orientation = Orientation.horizontal;

	// Built with this carousel as its argument; items appear in the order addItem added them.
	private List<Control> items = new InnerElementList(this);

	// Names a DataSet component, as the ComponentReference on its getter marks it; both binding
	// strings are null until set.
	private String dataSet;
	private String dataPath;

	public void addItem(Control control) {
		items.add(control);
	}

	@XmlSubNode
	@ClientProperty
	public List<Control> getItems() {
		return items;
	}

	// The escapeValue repeats the field's initial value, horizontal.
	@ClientProperty(escapeValue = "horizontal")
	@IdeProperty(highlight = 1)
	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * @see com.brivavia.dorado.view.widget.datacontrol.DataControl#getDataSet()
	 */
	@ComponentReference("DataSet")
	@IdeProperty(highlight = 1)
	public String getDataSet() {
		return dataSet;
	}

	/**
	 * @see com.brivavia.dorado.view.widget.datacontrol.DataControl#setDataSet(String)
	 */
	public void setDataSet(String dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * @see com.brivavia.dorado.view.widget.datacontrol.DataControl#getDataPath()
	 */
	@IdeProperty(highlight = 1)
	public String getDataPath() {
		return dataPath;
	}

	/**
	 * @see com.brivavia.dorado.view.widget.datacontrol.DataControl#setDataPath(String)
	 */
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

}

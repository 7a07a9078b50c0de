/*
 * A touch button group control that keeps an ordered list of Button items, an optional
 * current-button index and a DataSet/DataPath binding. Every setCurrentButton overload ends in the
 * Integer setter. The Tab overload finds the index by object and the String overload by id; both
 * throw IllegalArgumentException when nothing matches and leave the index unchanged. The index is
 * a plain position, so it only keeps pointing at the same button while the list order is
 * unchanged.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.ResourceInjection;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.ComponentReference;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;
import com.brivavia.dorado.view.widget.InnerElementList;
import com.brivavia.dorado.view.widget.base.tab.Tab;
import com.brivavia.dorado.view.widget.datacontrol.DataControl;

import java.util.List;

@Widget(name = "ButtonGroup", category = "General", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.ButtonGroup", shortTypeName = "touch.ButtonGroup")
@XmlNode(nodeName = "TouchButtonGroup", clientTypes = 2)
@ResourceInjection(subObjectMethod = "getTab")
@ClientEvents({
		@ClientEvent(name = "beforeCurrentChange"),
		@ClientEvent(name = "onCurrentChange") })
public class ButtonGroup extends Control implements DataControl {
	private boolean stretch;
	// Boxed Boolean starting at false, matching its getter's escapeValue; the setter also accepts
	// null.
	private Boolean highlightCurrentItem = false;

	// Null until a setCurrentButton overload runs; the Integer setter stores any value without
	// checking it against the size of items.
	private Integer currentButton;
	// Built with this group as its argument; addItem appends to it and getItems returns this same
	// instance.
	private List<Button> items = new InnerElementList(this);

	private String dataSet;
	private String dataPath;

	/**
	 * 获得UI的类型，可以为：highlight,optional1,optional2,default
	 */
	@Override
	@IdeProperty(enumValues = "highlight,optional1,optional2", highlight = 1)
	public String getUi() {
		// Overridden only to attach the IDE enum values and highlight; the value comes unchanged
		// from Control.
		return super.getUi();
	}

	/**
	 * 获得标签是否撑满可用宽度。<br>
	 * 此属性仅用于标签横向录入时
	 * 
	 * @return 标签是否撑满可用宽度
	 */
	public boolean isStretch() {
		return stretch;
	}

	/**
	 * 设置标签是否撑满可用宽度。<br>
	 * 此属性仅用于标签横向录入时
	 * 
	 * @param stretch
	 *            标签是否撑满可用宽度
	 */
	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	/**
	 * 获得当前显示的Button的索引
	 * 
	 * @return 当前显示的Button的索引
	 */
	public Integer getCurrentButton() {
		return currentButton;
	}

	/**
	 * 设置当前显示的Button的索引
	 * 
	 * @param currentButton
	 *            当前显示的Button的索引
	 */
	public void setCurrentButton(Integer currentButton) {
		this.currentButton = currentButton;
	}

	/**
	 * 设置当前显示的Button
	 * 
	 * @param currentButton
	 *            当前显示的Button
	 */
	public void setCurrentButton(Tab currentButton) {
		// indexOf compares with equals, so only an object in this list matches; the third item
		// gives index 2, stored as Integer 2, while -1 leads to the exception.
		int i = items.indexOf(currentButton);
		if (i >= 0) {
			setCurrentButton(Integer.valueOf(i));
		} else {
			throw new IllegalArgumentException(
					"The current Button must belongs to this ButtonGroup.");
		}
	}

	/**
	 * 设置当前显示的Button的id
	 * 
	 * @param currentButton
	 *            当前显示的Button的id
	 */
	public void setCurrentButton(String currentButton) {
		// Counts positions while scanning, and the first id match wins, so with duplicate ids the
		// earlier button is chosen. A null id throws NullPointerException at the first comparison;
		// an empty list goes straight to the IllegalArgumentException.
		int i = 0;
		for (Button button : items) {
			if (currentButton.equals(button.getId())) {
				setCurrentButton(Integer.valueOf(i));
				return;
			}
			i++;
		}
		throw new IllegalArgumentException("No such Button ["
				+ currentButton + "] in ButtonGroup.");
	}

	/**
	 * 添加一个Button
	 * 
	 * @param button
	 *            要添加的Button
	 */
	public void addItem(Button button) {
		items.add(button);
	}

	/**
	 * 获得是否追踪、显示当前选中的Button
	 * 
	 * @return 是否追踪、显示当前选中的Button
	 */
	@ClientProperty(escapeValue = "false")
	public Boolean getHighlightCurrentItem() {
		return highlightCurrentItem;
	}

	/**
	 * 设置是否追踪、显示当前选中的Button
	 * 
	 * @param highlightCurrentItem
	 *            是否追踪、显示当前选中的Button
	 */
	public void setHighlightCurrentItem(Boolean highlightCurrentItem) {
		this.highlightCurrentItem = highlightCurrentItem;
	}

	/**
	 * 获得ButtonGroup中所包含的Button集合
	 * 
	 * @return ButtonGroup中所包含的Button集合
	 */
	@XmlSubNode
	@ClientProperty
	public List<Button> getItems() {
		return items;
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

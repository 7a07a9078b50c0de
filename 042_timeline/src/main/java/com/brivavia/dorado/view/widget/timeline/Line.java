/*
 * Holds the data for one timeline entry: text, value, icon, icon class, side and state. Each field
 * is read through a getter marked @ClientProperty and written through a plain setter. The setters
 * do no checks, so null is stored as given.
 */
package com.brivavia.dorado.view.widget.timeline;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.view.widget.Control;

@XmlNode
public class Line extends Control {
	
	private String text;
	private String value;
	private String icon;
	private String iconClass;
	/**
	 * Defaults to right, the same value named by escapeValue on getPosition.
	 */
	private LinePostion position=LinePostion.right;
	/**
	 * Defaults to none, the same value named by escapeValue on getState.
	 */
	private LineState state=LineState.none;
	
	
	@ClientProperty
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	@ClientProperty
	public String getIconClass() {
		return iconClass;
	}
	public void setIconClass(String iconClass) {
		this.iconClass = iconClass;
	}
	@ClientProperty 
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	@ClientProperty(escapeValue="right")
	public LinePostion getPosition() {
		return position;
	}

	public void setPosition(LinePostion position) {
		this.position = position;
	}

	@ClientProperty(escapeValue="none")
	public LineState getState() {
		return state;
	}

	public void setState(LineState state) {
		this.state = state;
	}
	@ClientProperty
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}

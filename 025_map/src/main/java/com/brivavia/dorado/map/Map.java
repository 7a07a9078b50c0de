/*
 * Holds the server-side settings of a map control. The widget and client-object annotations tie it
 * to a client prototype and to eight named client events, and each getter exposes one setting. The
 * sub map is kept in an InnerElementReference owned by this control, while the other settings are
 * plain fields with defaults. No method depends on another, and the calls need no set order.
 */
package com.brivavia.dorado.map;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;
import com.brivavia.dorado.view.widget.InnerElementReference;

/**
 * 地图组件
 */
@Widget(name = "Map", category = "Advance", dependsPackage = "map")
@ClientObject(prototype = "dorado.widget.Map", shortTypeName = "Map")
@ClientEvents({ @ClientEvent(name = "onRenderElement"),
	    @ClientEvent(name = "onElementMouseOver"),
	    @ClientEvent(name = "onElementMouseOut"),
	    @ClientEvent(name = "onElementClick"),
	    @ClientEvent(name = "onElementDoubleClick"),
	    @ClientEvent(name = "onRenderText"),
	    @ClientEvent(name = "onRefreshPaper"),
	    @ClientEvent(name = "beforeRefreshPaper") 
	    })
public class Map extends Control {

	// The reference is built with this control as its owner, so a SubMap passed to setSubMap is
	// stored against this map and getSubMap reads it back from the same reference.
	private InnerElementReference<SubMap> subMap = new InnerElementReference<SubMap>(this);
	private String data;
	private String elementRenderer;
	private String textRenderer;
	// Both flags start true, so a map whose setters are never called is scalable and shows its
	// texts.
	private boolean scalable = true;	//是否可缩放
	private boolean showTexts = true;	//是否显示文本
	// Fill and stroke start as hex colour strings, and their setters store any string as given
	// without checking it.
	private String fill = "#96Cee6";
	private String stroke = "#fff";

	// Only com.brivavia.dorado.map.SubMap is declared as the implementation type for this XML sub
	// node.
	@XmlSubNode(implTypes = "com.brivavia.dorado.map.SubMap")
	@ClientProperty
	public SubMap getSubMap() {
		return subMap.get();
	}

	public void setSubMap(SubMap subMap) {
		this.subMap.set(subMap);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getElementRenderer() {
		return elementRenderer;
	}

	public void setElementRenderer(String elementRenderer) {
		this.elementRenderer = elementRenderer;
	}

	public String getTextRenderer() {
		return textRenderer;
	}

	public void setTextRenderer(String textRenderer) {
		this.textRenderer = textRenderer;
	}
	
	@ClientProperty(escapeValue = "true")
	public boolean isScalable() {
		return scalable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	
	@ClientProperty(escapeValue = "#96C878")
	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	@ClientProperty(escapeValue = "true")
	public boolean isShowTexts() {
		return showTexts;
	}

	public void setShowTexts(boolean showTexts) {
		this.showTexts = showTexts;
	}

	@ClientProperty(escapeValue = "#000D08")
	public String getStroke() {
		return stroke;
	}

	public void setStroke(String stroke) {
		this.stroke = stroke;
	}
}

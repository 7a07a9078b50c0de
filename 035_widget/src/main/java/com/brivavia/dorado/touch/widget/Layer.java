/*
 * A floating touch container that adds two settings to FloatContainer: whether its content is
 * shown maximized, and its slide direction.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.base.FloatContainer;

@Widget(name = "Layer", category = "Floatable", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.Layer", shortTypeName = "touch.Layer")
@XmlNode(nodeName = "TouchLayer", clientTypes = 2)
public class Layer extends FloatContainer {
	/**
	 * Primitive boolean starting true, so it cannot be null; slideDirection starts at r2l, and
	 * both defaults match their getters' escapeValue.
	 */
	private boolean maximized = true;
	private SlideDirection slideDirection = SlideDirection.r2l;

	/**
	 * @return 是否最大化显示Layer内容
	 */
	@ClientProperty(escapeValue = "true")
	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	@ClientProperty(escapeValue = "r2l")
	public SlideDirection getSlideDirection() {
		return slideDirection;
	}

	public void setSlideDirection(SlideDirection slideDirection) {
		this.slideDirection = slideDirection;
	}

}

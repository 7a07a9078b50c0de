/*
 * Extends ItemGroup, so children live in the inherited items list, and adds align, pack and
 * direction settings from the layout package.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.touch.widget.layout.BoxAlign;
import com.brivavia.dorado.touch.widget.layout.BoxDirection;
import com.brivavia.dorado.touch.widget.layout.BoxPack;
import com.brivavia.dorado.view.annotation.Widget;

@Widget(name = "VBox", category = "Touch", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.VBox", shortTypeName = "touch.VBox")
@XmlNode(nodeName = "TouchVBox", clientTypes = 2)
public class VBox extends ItemGroup {

	/**
	 * All three start null and carry no annotations; the setters store any value, including null.
	 */
	private BoxAlign align;
	private BoxPack pack;
	private BoxDirection direction;

	public BoxAlign getAlign() {
		return align;
	}

	public void setAlign(BoxAlign align) {
		this.align = align;
	}

	public BoxPack getPack() {
		return pack;
	}

	public void setPack(BoxPack pack) {
		this.pack = pack;
	}

	public BoxDirection getDirection() {
		return direction;
	}

	public void setDirection(BoxDirection direction) {
		this.direction = direction;
	}

}

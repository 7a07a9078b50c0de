/*
 * A touch control that pairs one main control with optional left and right drawers and the gesture
 * settings for them. Each of the three child slots lives in its own InnerElementReference built
 * with this view, and its getter and setter read or write through that reference. The other fields
 * are boxed values whose initial defaults reappear as the escapeValue on their getters: true for
 * the three flags, 50 and 5 for the two thresholds, and 240 for each drawer width.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlNodeWrapper;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;
import com.brivavia.dorado.view.widget.InnerElementReference;

@Widget(name = "DrawerView", category = "Touch", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.DrawerView", shortTypeName = "touch.DrawerView")
@XmlNode(nodeName = "TouchDrawerView", clientTypes = 2)
public class DrawerView extends Control {

	/**
	 * One holder per slot, so setting the left drawer leaves the right drawer and main control as
	 * they were.
	 */
	private InnerElementReference<Control> leftDrawerRef = new InnerElementReference<Control>(this);
	private InnerElementReference<Control> rightDrawerRef = new InnerElementReference<Control>(this);
	private InnerElementReference<Control> mainControlRef = new InnerElementReference<Control>(this);

	/**
	 * Boxed Booleans, so the setters accept null as well as true or false.
	 */
	private Boolean touchToDrag = true;
	private Boolean tapToClose = true;
	private Boolean hyperExtensible = true;
	/**
	 * No range check is applied; a negative threshold or width, say -10, is stored as given.
	 */
	private Integer flickThreshold = 50;
	private Integer minDragDistance = 5;
	private Integer leftDrawerWidth = 240;
	private Integer rightDrawerWidth = 240;

	/**
	 * Both drawer wrappers set fixed to false and carry an icon path; the MainControl wrapper
	 * leaves fixed at its annotation default.
	 */
	@XmlSubNode(wrapper = @XmlNodeWrapper(nodeName = "LeftDrawer", icon = "/com/brivavia/dorado/touch/widget/LeftDrawer.png", fixed = false))
	@ClientProperty
	public Control getLeftDrawer() {
		return leftDrawerRef.get();
	}

	public void setLeftDrawer(Control leftDrawer) {
		leftDrawerRef.set(leftDrawer);
	}

	@XmlSubNode(wrapper = @XmlNodeWrapper(nodeName = "RightDrawer",icon = "/com/brivavia/dorado/touch/widget/RightDrawer.png", fixed = false))
	@ClientProperty
	public Control getRightDrawer() {
		return rightDrawerRef.get();
	}

	public void setRightDrawer(Control rightDrawer) {
		this.rightDrawerRef.set(rightDrawer);
	}

	@XmlSubNode(wrapper =@XmlNodeWrapper(nodeName = "MainControl", icon = "/com/brivavia/dorado/touch/widget/MainControl.png"))
	@ClientProperty
	public Control getMainControl() {
		return mainControlRef.get();
	}

	public void setMainControl(Control mainControl) {
		mainControlRef.set(mainControl);
	}

	/**
	 * @return 是否支持手势拖动抽屉视图显示
	 */
	@ClientProperty(escapeValue = "true")
	public Boolean getTouchToDrag() {
		return touchToDrag;
	}

	/**
	 * @param touchToDrag
	 *            是否支持手势拖动抽屉视图显示
	 */
	public void setTouchToDrag(Boolean touchToDrag) {
		this.touchToDrag = touchToDrag;
	}

	/**
	 * @return 点击主视图时是否自动关闭抽屉视图
	 */
	@ClientProperty(escapeValue = "true")
	public Boolean getTapToClose() {
		return tapToClose;
	}

	/**
	 * @param tapToClose
	 *            点击主视图时是否自动关闭抽屉视图
	 */
	public void setTapToClose(Boolean tapToClose) {
		this.tapToClose = tapToClose;
	}

	@ClientProperty(escapeValue = "true")
	public Boolean getHyperExtensible() {
		return hyperExtensible;
	}

	public void setHyperExtensible(Boolean hyperExtensible) {
		this.hyperExtensible = hyperExtensible;
	}

	@ClientProperty(escapeValue = "50")
	public Integer getFlickThreshold() {
		return flickThreshold;
	}

	public void setFlickThreshold(Integer flickThreshold) {
		this.flickThreshold = flickThreshold;
	}

	@ClientProperty(escapeValue = "5")
	public Integer getMinDragDistance() {
		return minDragDistance;
	}

	public void setMinDragDistance(Integer minDragDistance) {
		this.minDragDistance = minDragDistance;
	}

	@IdeProperty(highlight = 1)
	@ClientProperty(escapeValue = "240")
	public Integer getLeftDrawerWidth() {
		return leftDrawerWidth;
	}

	public void setLeftDrawerWidth(Integer leftDrawerWidth) {
		this.leftDrawerWidth = leftDrawerWidth;
	}

	@IdeProperty(highlight = 1)
	@ClientProperty(escapeValue = "240")
	public Integer getRightDrawerWidth() {
		return rightDrawerWidth;
	}

	public void setRightDrawerWidth(Integer rightDrawerWidth) {
		this.rightDrawerWidth = rightDrawerWidth;
	}

}

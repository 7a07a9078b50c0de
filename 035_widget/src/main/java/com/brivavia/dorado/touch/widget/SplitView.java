/*
 * A touch control split into a side control and a main control, each kept in its own
 * InnerElementReference built with this view. It also stores the side position, whether the main
 * control is active, whether the side control hides in portrait, how the side control is shown,
 * and a back button caption. Every accessor reads or writes its field as given, with no
 * validation.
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

@Widget(name = "SplitView", category = "Touch", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.SplitView", shortTypeName = "touch.SplitView")
@XmlNode(nodeName = "TouchSplitView", clientTypes = 2)
public class SplitView extends Control {

	private InnerElementReference<Control> sideControlRef = new InnerElementReference<Control>(this);
	private InnerElementReference<Control> mainControlRef = new InnerElementReference<Control>(this);
	/**
	 * Held as a String rather than a number, so the value is passed on as text; the default 240
	 * matches the getter's escapeValue.
	 */
	private String position = "240";
	/**
	 * Starts false and hideSideControlOnPortrait starts true, each matching its getter's
	 * escapeValue.
	 */
	private Boolean mainControlActive = false;
	private Boolean hideSideControlOnPortrait = true;
	private ShowSideControlMode showSideControlMode = ShowSideControlMode.CoverPanel;
	private String backButtonCaption;

	@XmlSubNode(wrapper = @XmlNodeWrapper(nodeName = "SideControl"))
	@ClientProperty
	public Control getSideControl() {
		return sideControlRef.get();
	}

	public void setSideControl(Control sideControl) {
		sideControlRef.set(sideControl);
	}

	@XmlSubNode(wrapper = @XmlNodeWrapper(nodeName = "MainControl"))
	@ClientProperty
	public Control getMainControl() {
		return mainControlRef.get();
	}

	public void setMainControl(Control mainControl) {
		mainControlRef.set(mainControl);
	}

	@IdeProperty(highlight = 1)
	@ClientProperty(escapeValue = "240")
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Package-private nested enum with two modes; the field starts at CoverPanel, the same word as
	 * its getter's escapeValue.
	 */
	static enum ShowSideControlMode {
		CoverPanel, FloatPanel
	}

	@ClientProperty(escapeValue = "false")
	public Boolean getMainControlActive() {
		return mainControlActive;
	}

	public void setMainControlActive(Boolean mainControlActive) {
		this.mainControlActive = mainControlActive;
	}

	@ClientProperty(escapeValue = "true")
	public Boolean getHideSideControlOnPortrait() {
		return hideSideControlOnPortrait;
	}

	public void setHideSideControlOnPortrait(Boolean hideSideControlOnPortrait) {
		this.hideSideControlOnPortrait = hideSideControlOnPortrait;
	}

	@ClientProperty(escapeValue = "CoverPanel")
	public ShowSideControlMode getShowSideControlMode() {
		return showSideControlMode;
	}

	public void setShowSideControlMode(ShowSideControlMode showSideControlMode) {
		this.showSideControlMode = showSideControlMode;
	}

	/**
	 * Carries no ClientProperty annotation, and the field is null until set.
	 */
	public String getBackButtonCaption() {
		return backButtonCaption;
	}

	public void setBackButtonCaption(String backButtonCaption) {
		this.backButtonCaption = backButtonCaption;
	}

}

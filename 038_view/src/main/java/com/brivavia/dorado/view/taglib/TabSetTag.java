/*
 * Configures a TabSet control from tag attributes after the base setup has run. Placement and the
 * current tab are passed on only when non-empty, and showFrame is parsed as a boolean only when it
 * is present.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.tabset.TabSet;

public class TabSetTag extends PlaceableControlTag {
	private String tabPlacement;
	private String currentTab;
	private String showFrame;

	/**
	 * Casts the shared control field, so it only works once the control has been created as a
	 * TabSet.
	 */
	public TabSet getTabSet() {
		return (TabSet) control;
	}

	@Override
	protected String getControlType() {
		return "TabSet";
	}

	@Override
	protected void initControl() {
		super.initControl();

		TabSet tabSet = (TabSet) control;
		if (StringHelper.isNotEmpty(tabPlacement))
			tabSet.setTabPlacement(tabPlacement);

		if (StringHelper.isNotEmpty(currentTab))
			tabSet.setCurrentTab(currentTab);

		// Null keeps the control's default, but an empty string is still parsed, unlike
		// tabPlacement and currentTab.
		if (showFrame != null)
			tabSet.setShowFrame(VariantHelper.parseBoolean(showFrame));
	}

	/**
	 * @return the showFrame
	 */
	public String isShowFrame() {
		// Returns the raw attribute text, the same value as getShowFrame, not a parsed boolean.
		return showFrame;
	}

	/**
	 * @param showFrame
	 *            the showFrame to set
	 */
	public void setShowFrame(String showFrame) {
		this.showFrame = showFrame;
	}

	/**
	 * @param currentTab
	 *            the currentTab to set
	 */
	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * @param tabPlacement
	 *            the tabPlacement to set
	 */
	public void setTabPlacement(String tabPlacement) {
		this.tabPlacement = tabPlacement;
	}

	/**
	 * @return the currentTab
	 */
	public String getCurrentTab() {
		return currentTab;
	}

	/**
	 * @return the tabPlacement
	 */
	public String getTabPlacement() {
		return tabPlacement;
	}

	/**
	 * @return the showFrame
	 */
	public String getShowFrame() {
		return showFrame;
	}
}

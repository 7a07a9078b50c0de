/*
 * Outlook bar tag that passes its menu attribute, when given, to the OutlookBar control, and
 * exposes the control already cast.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.OutlookBar;

public class OutlookBarTag extends PlaceableControlTag {
	private String menu;

	public OutlookBar getOutlookBar() {
		return (OutlookBar) control;
	}

	@Override
	protected String getControlType() {
		return "OutlookBar";
	}

	@Override
	protected void initControl() {
		super.initControl();
		OutlookBar bar = (OutlookBar) control;
		// An unset menu leaves the control's current menu untouched.
		if (menu != null) {
			bar.setMenu(menu);
		}
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}
}

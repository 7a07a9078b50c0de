/*
 * Tag that builds a MenuBar control and, besides the position settings handled by
 * PlaceableControlTag, passes the menu attribute to it when one is given.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.MenuBar;

public class MenuBarTag extends PlaceableControlTag {
	private String menu;

	protected String getControlType() {
		return "MenuBar";
	}

	protected void initControl() {
		super.initControl();
		MenuBar control = (MenuBar) this.control;
		if (this.menu != null) {
			control.setMenu(this.menu);
		}
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}
}

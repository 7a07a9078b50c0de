/*
 * An outlook bar group whose view mode starts as the icon constant; setViewMode stores any string,
 * not just the two declared constants.
 */
package com.brivavia.dorado.view.control;

public class MenuOutlookBarGroup extends OutlookBarGroup {
	public static final String VIEWMODE_ICON = "icon";
	public static final String VIEWMODE_LIST = "list";

	private String viewMode;

	public MenuOutlookBarGroup(String name) {
		super(name);
		this.viewMode = VIEWMODE_ICON;
	}

	public String getViewMode() {
		return this.viewMode;
	}

	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}
}

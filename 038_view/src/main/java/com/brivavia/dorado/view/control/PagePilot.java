/*
 * Holds settings for a paging control: a pilot type of link or button, a limit on links, and two
 * display flags, all given defaults in the constructor.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

public class PagePilot extends PlaceableDataControl implements Visible {
	public static final String TYPE_LINK = "link";
	public static final String TYPE_BUTTON = "button";

	private String pilotType;
	private int maxLink;
	private boolean showPageInfo;
	private boolean showGotoButton;

	/**
	 * @param viewModel 所属的Model。
	 * @param id 组件ID。
	 */
	public PagePilot(ViewModel viewModel, String id) {
		super(viewModel, id);
		// Defaults are link style, page info and goto button shown, and at most 10 links;
		// setMaxLink accepts any int, including zero or negative values.
		this.pilotType = TYPE_LINK;
		this.showPageInfo = true;
		this.showGotoButton = true;
		this.maxLink = 10;
	}

	public String getPilotType() {
		return this.pilotType;
	}

	public void setPilotType(String pilotType) {
		this.pilotType = pilotType;
	}

	public int getMaxLink() {
		return this.maxLink;
	}

	public void setMaxLink(int maxLink) {
		this.maxLink = maxLink;
	}

	public boolean isShowPageInfo() {
		return this.showPageInfo;
	}

	public void setShowPageInfo(boolean showPageInfo) {
		this.showPageInfo = showPageInfo;
	}

	public boolean isShowGotoButton() {
		return this.showGotoButton;
	}

	public void setShowGotoButton(boolean showGotoButton) {
		this.showGotoButton = showGotoButton;
	}
}

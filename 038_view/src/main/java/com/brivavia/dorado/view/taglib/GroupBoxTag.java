/*
 * Group box tag that copies its optional title, showExpandButton and expanded attributes onto the
 * GroupBox control during initialisation, parsing the two flags from strings to booleans.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.GroupBox;

public class GroupBoxTag extends PlaceableControlTag {
	private String title;
	private String showExpandButton;
	private String expanded;

	@Override
	protected String getControlType() {
		return "GroupBox";
	}

	@Override
	protected void initControl() {
		super.initControl();
		// Each attribute is applied only when set, so an unset one leaves the control's current
		// value, which matters when the control already existed in the view model.
		GroupBox box = (GroupBox) control;

		if (title != null) {
			box.setTitle(title);
		}

		if (showExpandButton != null) {
			box.setShowExpandButton(VariantHelper.parseBoolean(showExpandButton));
		}

		if (expanded != null) {
			box.setExpanded(VariantHelper.parseBoolean(expanded));
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowExpandButton() {
		return showExpandButton;
	}

	public void setShowExpandButton(String showExpandButton) {
		this.showExpandButton = showExpandButton;
	}

	public String getExpanded() {
		return expanded;
	}

	public void setExpanded(String expanded) {
		this.expanded = expanded;
	}
}

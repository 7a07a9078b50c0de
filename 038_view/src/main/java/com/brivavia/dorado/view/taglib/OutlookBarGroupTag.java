/*
 * Tag for one group of an outlook bar. It holds the label, disabled, visible and padding
 * attributes and turns them into a DefaultOutlookBarGroup when createGroup is called with an id.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.DefaultOutlookBarGroup;
import com.brivavia.dorado.view.control.OutlookBarGroup;

public class OutlookBarGroupTag extends AbstractOutlookBarGroupTag {
	private String label;
	private boolean disabled;
	/**
	 * Defaults to true, so a group stays visible unless the page sets visible to false.
	 */
	private boolean visible = true;
	private String padding;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public String getPadding() {
		return padding;
	}

	@Override
	protected OutlookBarGroup createGroup(String id) {
		DefaultOutlookBarGroup group = new DefaultOutlookBarGroup(id);
		// Label and padding are applied only when non-empty, so an empty attribute leaves the
		// group's own value in place, while disabled and visible are always copied.
		if (StringHelper.isNotEmpty(this.label)) {
			group.setLabel(this.label);
		}
		group.setDisabled(this.disabled);
		group.setVisible(this.visible);
		if (StringHelper.isNotEmpty(this.padding)) {
			group.setPadding(this.padding);
		}
		return group;
	}
}

/*
 * Base for outlook bar groups: keeps a name fixed at construction, a free-form tag string, and a
 * link to the owning bar, which OutlookBar.addGroup sets when the group is added.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.Element;

public abstract class OutlookBarGroup implements Element {
	private String name;
	private OutlookBar outlookBar;
	private String tag;

	public OutlookBarGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setOutlookBar(OutlookBar outlookBar) {
		this.outlookBar = outlookBar;
	}

	public OutlookBar getOutlookBar() {
		return this.outlookBar;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return this.tag;
	}
}

package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.control.tabset.Tab;
import com.brivavia.dorado.view.control.tabset.TabElement;

/**
 * Creates a Tab element and adds only autoScroll to what AbstractTabTag sets.
 */
public class TabTag extends AbstractTabTag {
	private String autoScroll;

	@Override
	protected TabElement createTab(String name) {
		return new Tab(name);
	}

	@Override
	protected void initTab(TabElement tabElement) {
		super.initTab(tabElement);

		// An empty or absent autoScroll leaves the tab's default, and any other text is parsed as
		// a boolean. A FrameTab has no autoScroll.
		if (StringHelper.isNotEmpty(autoScroll) && tabElement instanceof Tab)
			((Tab) tabElement).setAutoScroll(VariantHelper.parseBoolean(autoScroll));
	}

	/**
	 * @param autoScroll
	 *            the autoScroll to set
	 */
	public void setAutoScroll(String autoScroll) {
		this.autoScroll = autoScroll;
	}

	/**
	 * @return the autoScroll
	 */
	public String getAutoScroll() {
		return autoScroll;
	}
}

/*
 * Tab tag that builds each tab element as a FrameTab with the given name and keeps the inherited
 * tab initialisation.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.tabset.FrameTab;
import com.brivavia.dorado.view.control.tabset.TabElement;

public class FrameTabTag extends TabTag {
	@Override
	protected TabElement createTab(String name) {
		return new FrameTab(name);
	}

	@Override
	protected void initTab(TabElement tabElement) {
		super.initTab(tabElement);
	}
}

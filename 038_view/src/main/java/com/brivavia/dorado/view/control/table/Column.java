/*
 * Holds the settings shared by table columns: a name fixed at construction, plus label, tool tip,
 * visibility and tag. The init method can fill these from an XML config node through
 * XmlConfigUtils.
 */
package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.Element;

public abstract class Column implements Element {
	private String name;
	private String label;
	private String toolTip;
	private boolean visible;
	private String tag;

	/**
	 * The name has no setter, so it keeps the value given here; a new column starts visible.
	 */
	public Column(String name) {
		this.name = name;
		this.visible = true;
	}

	public void init(DoradoContext context, XmlNode configNode) throws LoadXmlPropertyException {
		// With no config node, the constructor defaults stay unchanged: visible is true and the
		// other fields are null.
		if (configNode == null) return;

		XmlConfigUtils.loadAttributies(configNode, this, context, new String[] { "name" });
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

package com.brivavia.dorado.utils.xml;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;

/**
 * Holds the helpers of XmlNode that are built on the basic element and attribute methods.
 */
public abstract class AbstractXmlNode implements XmlNode {

	/**
	 * Returns null when there is no such child.
	 */
	public String getChildContent(String childName) {
		XmlNode child = getChild(childName);
		if (child == null)
			return null;
		else
			return child.getContent();
	}

	public String getChildContentString(String childName) {
		return StringHelper.validate(getChildContent(childName));
	}

	/**
	 * The child is added when it does not exist yet.
	 */
	public void setChildContent(String childName, String value) {
		XmlNode child = getChild(childName);
		if (child == null) {
			child = addChild(childName);
		}
		child.setContent(value);
	}

	public String getAttributeString(String name) {
		return StringHelper.validate(getAttribute(name));
	}

	public boolean getAttributeBoolean(String name) {
		return VariantHelper.parseBoolean(getAttribute(name));
	}

	public void setAttributeBoolean(String name, boolean value) {
		setAttribute(name, String.valueOf(value));
	}

	public int getAttributeInt(String name) {
		return getAttributeInt(name, 0);
	}

	/**
	 * The default is returned when the attribute is absent or empty.
	 */
	public int getAttributeInt(String name, int defaultValue) {
		String value = getAttribute(name);
		if (StringHelper.isEmpty(value))
			return defaultValue;
		else
			return VariantHelper.parseInt(value);
	}

	public long getAttributeLong(String name) {
		return getAttributeLong(name, 0);
	}

	/**
	 * The default is returned when the attribute is absent or empty.
	 */
	public long getAttributeLong(String name, long defaultValue) {
		String value = getAttribute(name);
		if (StringHelper.isEmpty(value))
			return defaultValue;
		else
			return VariantHelper.parseLong(value);
	}

}

/*
 * AbstractXmlNode builds the child-content and typed-attribute helpers from getChild, addChild,
 * getContent, setContent, getAttribute and setAttribute, so an implementation extending it need
 * not write those helpers itself.
 */
package com.brivavia.dorado.utils.xml;

/**
 * An element of an XML document.
 */
public interface XmlNode {

	public String getName();

	public XmlNode addChild(String name);

	public void addChild(XmlNode node);

	public void removeFromParent();

	public boolean removeChild(String name);

	public void removeChildren();

	public XmlNode getParent();

	public XmlNode getChild(String name);

	public XmlNode[] getChildren();

	public XmlNode getNodeByXPath(String xpath);

	public XmlNode[] getNodesByXPath(String xpath);

	public String getContent();

	public void setContent(String value);

	public String getChildContent(String childName);

	/**
	 * In AbstractXmlNode this is getChildContent passed through StringHelper.validate.
	 */
	public String getChildContentString(String childName);

	public void setChildContent(String childName, String value);

	public void addAttribute(String name);

	public String getAttribute(String name);

	public void setAttribute(String name, String value);

	public String[] getAttributeNames();

	public void removeAttribute(String name);

	public String getAttributeString(String name);

	/**
	 * In AbstractXmlNode this is true only for "true" in any case or "1" after trimming; an absent
	 * attribute gives false.
	 */
	public boolean getAttributeBoolean(String name);

	public void setAttributeBoolean(String name, boolean value);

	/**
	 * In AbstractXmlNode an absent or empty attribute gives 0; text is parsed as BigDecimal and
	 * truncated, so "12.9" gives 12, and text that is not a number throws NumberFormatException.
	 */
	public int getAttributeInt(String name);

	public int getAttributeInt(String name, int defaultValue);

	public long getAttributeLong(String name);

	public long getAttributeLong(String name, long defaultValue);

	public XmlNode cloneNode() throws CloneNotSupportedException;

}

/*
 * XmlBuilder makes documents and XmlOutputter writes them; nodes are reached from the root, by id
 * or by XPath.
 */
package com.brivavia.dorado.utils.xml;

/**
 * An XML document.
 */
public interface XmlDocument {

	public XmlNode getRootNode();

	public void setRootNode(XmlNode rootNode);

	public XmlNode createRootNode(String name);

	public XmlNode getNodeById(String id);

	public XmlNode getNodeByXPath(String xpath);

	public XmlNode[] getNodesByXPath(String xpath);

}

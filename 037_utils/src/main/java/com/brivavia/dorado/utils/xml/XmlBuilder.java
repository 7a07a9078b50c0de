/*
 * XmlFactory.createXmlBuilder returns this; text that can not be parsed surfaces as
 * XmlParseException, while read failures surface as IOException.
 */
package com.brivavia.dorado.utils.xml;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates new documents and nodes, and parses documents.
 */
public interface XmlBuilder {

	public XmlDocument newDocument();

	public XmlNode newNode(String name);

	public XmlDocument buildDocument(String s) throws IOException,
			XmlParseException;

	public XmlDocument buildDocument(InputStream in) throws IOException,
			XmlParseException;

}

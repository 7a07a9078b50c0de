/*
 * XmlFactory.createXmlOutputter returns this; each target (String, Writer or stream) has one
 * overload for a whole document and one for a single node.
 */
package com.brivavia.dorado.utils.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes documents and nodes as XML text.
 */
public interface XmlOutputter {

	public String outputString(XmlDocument xmlDocument);

	public void output(XmlDocument xmlDocument, Writer out) throws IOException;

	public void output(XmlDocument xmlDocument, OutputStream out)
			throws IOException;

	/**
	 * AbstractXmlOutputter opens the file, writes through the stream overload, then flushes and
	 * closes it, closing even when writing fails.
	 */
	public void output(XmlDocument xmlDocument, String fileName)
			throws IOException;

	public String outputString(XmlNode xmlNode);

	public void output(XmlNode xmlNode, Writer out) throws IOException;

	public void output(XmlNode xmlNode, OutputStream out) throws IOException;

}

/*
 * Serialises JDomDocument and JDomNode wrappers as indented XML to a String, a Writer or an
 * OutputStream through one XMLOutputter set up in the constructor. Each method unwraps its
 * argument by cast, so only objects from this package are accepted. A single element is written as
 * markup without an XML declaration.
 */
package com.brivavia.dorado.utils.xml.jdom9;

import com.brivavia.dorado.utils.xml.AbstractXmlOutputter;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jdom.output.XMLOutputter;

public class JDomXmlOutputter extends AbstractXmlOutputter {

	private XMLOutputter outputter;
	
	public JDomXmlOutputter() {
		outputter = new XMLOutputter();
		// Trims whitespace in text content, so the spaces and line breaks of the source layout do
		// not mix with the indentation set below.
		outputter.setTrimAllWhite(true);
		// Each element starts on a new line ending in a single \n on any platform, and every
		// nesting level adds one tab, so a grandchild of the root is indented by two tabs.
		outputter.setNewlines(true);
		outputter.setLineSeparator("\n");
		outputter.setIndent("\t");
	}
	
	public String outputString(XmlDocument xmlDocument) {
		return outputter.outputString(((JDomDocument) xmlDocument).getDocument());
	}

	public void output(XmlDocument xmlDocument, Writer out) throws IOException {
		outputter.output(((JDomDocument) xmlDocument).getDocument(), out);
	}

	public void output(XmlDocument xmlDocument, OutputStream out) throws IOException {
		outputter.output(((JDomDocument) xmlDocument).getDocument(), out);
	}

	public String outputString(XmlNode xmlNode) {
		return outputter.outputString(((JDomNode) xmlNode).getElement());
	}

	public void output(XmlNode xmlNode, Writer out) throws IOException {
		outputter.output(((JDomNode) xmlNode).getElement(), out);
	}

	public void output(XmlNode xmlNode, OutputStream out) throws IOException {
		outputter.output(((JDomNode) xmlNode).getElement(), out);
	}

}

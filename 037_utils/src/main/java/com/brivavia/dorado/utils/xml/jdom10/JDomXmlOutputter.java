/*
 * Serialises JDomDocument and JDomNode wrappers to a String, a Writer or an OutputStream through
 * one shared JDOM XMLOutputter. Each method unwraps its argument by cast, so only objects from
 * this package are accepted. A single element is written as markup without an XML declaration.
 */
package com.brivavia.dorado.utils.xml.jdom10;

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
		// Default settings write content as it is, with no added indentation or line breaks,
		// unlike the jdom9 outputter.
		outputter = new XMLOutputter();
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

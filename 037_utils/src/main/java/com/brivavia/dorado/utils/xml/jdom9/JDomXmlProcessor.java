/*
 * Factory for the JDOM 0.9 support, named "JDOM 0.9", returning a new builder or outputter on each
 * call.
 */
package com.brivavia.dorado.utils.xml.jdom9;

import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlOutputter;
import com.brivavia.dorado.utils.xml.XmlProcessor;

public class JDomXmlProcessor implements XmlProcessor {

	public String getName() {
		return "JDOM 0.9";
	}
	
	public XmlBuilder createBuilder() {
		return new JDomXmlBuilder();
	}

	public XmlOutputter createOutputter() {
		return new JDomXmlOutputter();
	}

}

/*
 * Factory for the DOM4J-backed XML support, named "DOM4J", handing out builders and outputters.
 */
package com.brivavia.dorado.utils.xml.dom4j;

import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlOutputter;
import com.brivavia.dorado.utils.xml.XmlProcessor;

public class Dom4jXmlProcessor implements XmlProcessor {

	private Dom4jXmlBuilder	builder;

	public String getName() {
		return "DOM4J";
	}
	
	public XmlBuilder createBuilder() {
		// The builder is created on the first call and then reused, so every later caller gets the
		// same instance.
		if (builder == null)
			builder = new Dom4jXmlBuilder();
		return builder;
	}

	public XmlOutputter createOutputter() {
		return new Dom4jXmlOutputter();
	}

}

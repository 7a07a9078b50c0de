package com.brivavia.dorado.utils.xml;

import com.brivavia.dorado.utils.xml.jdom10.JDomXmlProcessor;

/**
 * Gives builders and outputters of the XML processor in use; JDOM 1.0 unless another processor
 * is set.
 */
public final class XmlFactory {

	private static XmlProcessor xmlProcessor = new JDomXmlProcessor();

	private XmlFactory() {
	}

	public static void setXmlProcessor(XmlProcessor processor) {
		xmlProcessor = processor;
	}

	public static String getProcessorName() {
		return xmlProcessor.getName();
	}

	public static XmlBuilder createXmlBuilder() {
		return xmlProcessor.createBuilder();
	}

	public static XmlOutputter createXmlOutputter() {
		return xmlProcessor.createOutputter();
	}

}

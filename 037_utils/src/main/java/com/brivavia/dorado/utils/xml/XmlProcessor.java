package com.brivavia.dorado.utils.xml;

/**
 * An XML implementation that XmlFactory can use.
 */
public interface XmlProcessor {

	public String getName();

	public XmlBuilder createBuilder();

	public XmlOutputter createOutputter();

}

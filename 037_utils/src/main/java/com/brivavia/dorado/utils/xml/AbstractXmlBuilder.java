package com.brivavia.dorado.utils.xml;

/**
 * Base class of the XmlBuilder implementations.
 */
public abstract class AbstractXmlBuilder implements XmlBuilder {

}

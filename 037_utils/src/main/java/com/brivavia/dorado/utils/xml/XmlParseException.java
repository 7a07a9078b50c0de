package com.brivavia.dorado.utils.xml;

import com.brivavia.dorado.utils.DoradoException;

/**
 * Thrown by an XmlBuilder when a document can not be parsed; the parser's own exception is kept as
 * the cause.
 */
public class XmlParseException extends DoradoException {

	public XmlParseException(String message) {
		super(message);
	}

	public XmlParseException(Throwable t) {
		super(t);
	}

}

package com.brivavia.dorado.utils.xml;

import com.brivavia.dorado.utils.DoradoException;

/**
 * Thrown when the content of an XML configuration node can not be loaded.
 */
public class LoadXmlPropertyException extends DoradoException {

	public LoadXmlPropertyException(String message) {
		super(message);
	}

}

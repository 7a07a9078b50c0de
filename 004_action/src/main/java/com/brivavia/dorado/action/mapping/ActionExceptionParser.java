/*
 * Builds an ActionException from an "exception" element, with the "clazz" attribute choosing the
 * handled class and the remaining attributes set as bean properties. An unknown class becomes a
 * LoadXmlPropertyException naming the clazz value and the loader's message, and attribute errors
 * are rethrown with the same "excpetion[clazz]" prefix.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * 用来解析XML格式的ActionException。
 * 
 */

public final class ActionExceptionParser {
	private ActionExceptionParser() {
	}

	public static ActionException parse(XmlNode node)
			throws LoadXmlPropertyException {
		return parseException(node);
	}

	private static ActionException parseException(XmlNode node)
			throws LoadXmlPropertyException {
		String clazz = node.getAttribute("clazz");

		ActionException exception;
		try {
			exception = new ActionException(clazz);
		} catch (ClassNotFoundException ex) {
			throw new LoadXmlPropertyException(new StringBuffer(
					"excpetion[").append(clazz).append("] > ")
					.append("Unknowen excpetion clazz[")
					.append(ex.getMessage()).append("]!").toString());
		}

		try {
			// "clazz" is excluded because the constructor already used it.
			XmlConfigUtils.loadAttributies(node, exception, null, "clazz");
		} catch (LoadXmlPropertyException ex) {
			throw new LoadXmlPropertyException(new StringBuffer(
					"excpetion[").append(clazz).append("] >")
					.append(ex.getMessage()).toString());
		}
		return exception;
	}
}

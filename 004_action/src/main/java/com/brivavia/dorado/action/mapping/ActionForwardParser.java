/*
 * Builds an ActionForward from a "forward" element, taking its name from the "name" attribute and
 * loading its other attributes, such as the path, through XmlConfigUtils. A
 * LoadXmlPropertyException is rethrown with a "forward[name] > " prefix.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * 用来解析XML格式的ActionForward。
 * 
 */

public final class ActionForwardParser {
	private ActionForwardParser() {
	}

	public static ActionForward parse(XmlNode node)
			throws LoadXmlPropertyException {
		return parseForward(node);
	}

	private static ActionForward parseForward(XmlNode node)
			throws LoadXmlPropertyException {
		String name = node.getAttribute("name");
		ActionForward forward;
		try {
			forward = new ActionForward(name);
			XmlConfigUtils.loadAttributies(node, forward, null, "name");
		} catch (LoadXmlPropertyException ex) {
			throw new LoadXmlPropertyException(new StringBuffer("forward[")
					.append(name).append("] > ").append(ex.getMessage())
					.toString());
		}

		return forward;
	}
}

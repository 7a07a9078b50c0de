/*
 * Fills a ControllerConfig from its XML element: attributes other than "name" go onto the bean,
 * and each child element becomes an ActionConfig that is attached to the controller and then
 * parsed. Errors raised as LoadXmlPropertyException get a "controller[name] > " prefix.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * 用来解析XML格式的ControllerConfig。
 *
 */

public final class ControllerConfigParser {
	private ControllerConfigParser() {
	}

	public static void parse(ControllerConfig controller, XmlNode node)
			throws LoadXmlPropertyException {
		parseController(controller, node);
	}

	private static ControllerConfig parseController(ControllerConfig controller,
			XmlNode node) throws LoadXmlPropertyException {
		String name = node.getAttribute("name");
		try {
			XmlConfigUtils.loadAttributies(node, controller, null, "name");
			parseControllerActions(controller, node);
		} catch (LoadXmlPropertyException ex) {
			throw new LoadXmlPropertyException(new StringBuffer("controller[")
					.append(name).append("] > ").append(ex.getMessage())
					.toString());
		}

		return controller;
	}

	private static void parseControllerActions(ControllerConfig controller,
			XmlNode node) throws LoadXmlPropertyException {
		XmlNode[] actionNodes = node.getChildren();
		for (int i = 0; i < actionNodes.length; i++) {
			XmlNode actionNode = actionNodes[i];
			// Every child is treated as an action whatever its tag, and its constructor rejects a
			// name that fails the character check or equals "action".
			ActionConfig action = new ActionConfig(actionNode
					.getAttribute("name"));
			// Attaching before parsing is required because ActionConfigParser's addForward and
			// addException reach the unit through the action's controller, so this controller's
			// unit must already be set, as Unit.addController does.
			controller.addAction(action);
			ActionConfigParser.parse(action, actionNode);
		}
	}
}

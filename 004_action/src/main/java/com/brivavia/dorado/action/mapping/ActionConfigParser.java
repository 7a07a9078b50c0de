/*
 * Fills an already constructed ActionConfig from its XML element. Attributes other than "name" are
 * copied onto the bean, then each "forward" or "exception" child becomes a target added to the
 * action, and children with any other tag are skipped. A LoadXmlPropertyException is rethrown with
 * an "action[name] > " prefix, so nested messages read like a path.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;

/**
 * 用来解析XML格式的ActionConfig。
 *
 */

public final class ActionConfigParser {
	private ActionConfigParser() {
	}

	public static void parse(ActionConfig action, XmlNode node)
			throws LoadXmlPropertyException {
		parseAction(action, node);
	}

	private static ActionConfig parseAction(ActionConfig action, XmlNode node)
			throws LoadXmlPropertyException {
		String name = node.getAttribute("name");
		try {
			// "name" is excluded because the constructor already consumed it.
			XmlConfigUtils.loadAttributies(node, action, null, "name");
			// The action's controller must be set before this call, since addForward and
			// addException read controller.getUnit(); ControllerConfigParser calls addAction
			// first.
			parseActionTargets(action, node);
		} catch (LoadXmlPropertyException ex) {
			throw new LoadXmlPropertyException(new StringBuffer("action[")
					.append(name).append("] > ").append(ex.getMessage())
					.toString());
		}

		return action;
	}

	private static void parseActionTargets(ActionConfig action, XmlNode node)
			throws LoadXmlPropertyException {
		XmlNode[] targetNodes = node.getChildren();
		for (int i = 0; i < targetNodes.length; i++) {
			XmlNode targetNode = targetNodes[i];
			String name = targetNode.getName();
			if (name.equals("forward")) {
				ActionForward forward = ActionForwardParser.parse(targetNode);
				action.addForward(forward);
			} else if (name.equals("exception")) {
				ActionException exception = ActionExceptionParser
						.parse(targetNode);
				action.addException(exception);
			}
		}
	}
}

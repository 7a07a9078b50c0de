/*
 * Builds global and sub unit objects from XML configuration streams. Each public entry parses the
 * stream into a document and passes its root node to a private overload, which creates the unit
 * and runs setupUnit. setupUnit copies attributes and child properties onto the unit, then fills
 * in its forwards, exceptions and controllers. The global variant also records the names of the
 * sub files it lists. Controllers go into both the unit and the shared Mapping, and load errors
 * are rethrown with the file name as a prefix.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.IOException;
import java.io.InputStream;

public final class UnitParser {
	/**
	 * Not instantiable; all entry points are static.
	 */
	private UnitParser() {
	}

	public static GlobalUnit parseGlobalUnit(Mapping mapping, String fileName, InputStream in)
		throws LoadXmlPropertyException, XmlParseException, IOException {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument = builder.buildDocument(in);
		return parseGlobalUnit(mapping, fileName, xmlDocument.getRootNode());
	}

	private static GlobalUnit parseGlobalUnit(Mapping mapping, String fileName, XmlNode node)
		throws LoadXmlPropertyException {
		try {
			GlobalUnit unit = new GlobalUnit(fileName);
			setupUnit(mapping, node, unit);

			// The leading // makes the XPath match a units element at any depth in the document,
			// not only a direct child of the root.
			XmlNode importsNode = node.getNodeByXPath("//units");
			if (importsNode != null) {
				XmlNode[] importNode = importsNode.getChildren();
				// Every child's name attribute is recorded as a sub file, without checking the
				// child's element name.
				for (int i = 0; i < importNode.length; i++)
					unit.addSubFile(importNode[i].getAttribute("name"));
			}

			return unit;
		} catch (LoadXmlPropertyException ex) {
			// The message is prefixed with the file, e.g. "main.xml > " followed by the original
			// message, so the failing file can be identified.
			throw new LoadXmlPropertyException(fileName + " > " + ex.getMessage());
		}
	}

	public static SubUnit parseSubUnit(Mapping mapping, String fileName, InputStream in)
		throws LoadXmlPropertyException, XmlParseException, IOException {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument = builder.buildDocument(in);
		return parseSubUnit(mapping, fileName, xmlDocument.getRootNode());
	}

	private static SubUnit parseSubUnit(Mapping mapping, String fileName, XmlNode node)
		throws LoadXmlPropertyException {
		try {
			SubUnit unit = new SubUnit(fileName);
			setupUnit(mapping, node, unit);

			return unit;
		} catch (LoadXmlPropertyException ex) {
			// Same file-name prefixing as for global units.
			throw new LoadXmlPropertyException(fileName + " > " + ex.getMessage());
		}
	}

	private static void parseForwards(Unit unit, XmlNode node) throws LoadXmlPropertyException {
		XmlNode forwardsNode = node.getNodeByXPath("//forwards");
		if (forwardsNode != null) {
			XmlNode[] forwardNode = forwardsNode.getChildren();
			for (int i = 0; i < forwardNode.length; i++) {
				// Forwards are added in document order.
				ActionForward forward = ActionForwardParser.parse(forwardNode[i]);
				unit.addForward(forward);
			}
		}
	}

	private static void parseExceptions(Unit unit, XmlNode node) throws LoadXmlPropertyException {
		XmlNode exceptionsNode = node.getNodeByXPath("//exceptions");
		if (exceptionsNode != null) {
			XmlNode[] exceptionNode = exceptionsNode.getChildren();
			for (int i = 0; i < exceptionNode.length; i++) {
				// Exceptions are added in document order.
				ActionException exception = ActionExceptionParser.parse(exceptionNode[i]);
				unit.addException(exception);
			}
		}
	}

	private static void parseControllers(Mapping mapping, Unit unit, XmlNode node)
		throws LoadXmlPropertyException {
		XmlNode controllersNode = node.getNodeByXPath("//controllers");
		if (controllersNode != null) {
			XmlNode[] nodes = controllersNode.getChildren();
			for (int i = 0; i < nodes.length; i++) {

				XmlNode controllerNode = nodes[i];
				// The controller is created from its name alone and registered in the unit and
				// mapping before ControllerConfigParser fills in the rest, so both hold the same
				// object that parse then populates.
				ControllerConfig controller = new ControllerConfig(controllerNode
						.getAttribute("name"));
				unit.addController(controller);
				mapping.addController(controller);

				ControllerConfigParser.parse(controller, controllerNode);
			}
		}
	}

	private static void setupUnit(Mapping mapping, XmlNode node, Unit unit)
		throws LoadXmlPropertyException {
		// Plain attributes and child properties are loaded before the forwards, exceptions and
		// controllers sections are parsed.
		XmlConfigUtils.loadAttributies(node, unit, null);
		XmlConfigUtils.loadChildProperties(node, unit, null);

		parseForwards(unit, node);
		parseExceptions(unit, node);
		parseControllers(mapping, unit, node);
	}
}

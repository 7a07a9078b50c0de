/*
 * Resolves client event definitions by control class name and event name from a static map that is
 * built on first use. The map is parsed first from events.xml beside this class on the classpath,
 * then from a config file of the same name; for the same control, the later file's entry replaces
 * the earlier one. Each file declares named event sets of Event objects and maps control classes
 * to those sets. getEvent returns null for an unknown control or event.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用事件配置。
 * 
 */
public final class EventConfig {
	/**
	 * The same name is used for both the classpath resource and the config loader file.
	 */
	private static final String FILENAME = "events.xml";

	/**
	 * Stays null until the first getEvent call; after that it is never rebuilt.
	 */
	private static Map controlMap;

	private EventConfig() {
	}

	public static Event getEvent(String control, String event) {
		// The map is assigned before parsing, so a parse failure is only logged, and later calls
		// use whatever entries were loaded.
		if (controlMap == null) {
			controlMap = new HashMap();

			try {
				// Resolves this class once through the cached eventConfigClass and reads the
				// resource relative to its package.
				InputStream in = (eventConfigClass == null ? (eventConfigClass =
						classForName("com.brivavia.dorado.view.EventConfig"))
						: eventConfigClass).getResourceAsStream(FILENAME);
				try {
					parse(controlMap, in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Log.error(e);
			}

			// The config file is optional: an IOException, for example a missing file, is ignored,
			// and other errors are logged.
			try {
				FileLoader loader = FileLoaderFactory.createConfigLoader();
				loader.setFile(FILENAME);
				InputStream in = loader.getInputStream();
				try {
					parse(controlMap, in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// do nothing
			} catch (Exception e) {
				Log.error(e);
			}
		}

		Map eventSet = (Map) controlMap.get(control);
		if (eventSet != null) {
			return (Event) eventSet.get(event);
		} else {
			return null;
		}
	}

	private static void parse(Map controlMap, InputStream in)
			throws XmlParseException, IOException, LoadXmlPropertyException {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument = builder.buildDocument(in);
		XmlNode rootNode = xmlDocument.getRootNode();

		// Event sets are local to one parse, so a control entry can only name an event set defined
		// in the same file.
		Map eventSetMap = new HashMap();

		XmlNode[] eventSetNodes = null;
		XmlNode eventSetsNode = rootNode.getChild("eventSets");
		if (eventSetsNode != null) {
			eventSetNodes = eventSetsNode.getChildren();
		}
		if (eventSetNodes != null) {
			for (int i = 0; i < eventSetNodes.length; i++) {
				XmlNode eventSetNode = eventSetNodes[i];
				Map eventSet = new HashMap();

				XmlNode[] eventNodes = eventSetNode.getChildren();
				for (int j = 0; j < eventNodes.length; j++) {
					XmlNode eventNode = eventNodes[j];

					Event event = new Event();
					XmlConfigUtils.loadAttributies(eventNode, event, null);
					// Events are keyed by name, so a duplicate name within a set keeps the last
					// one.
					eventSet.put(event.getName(), event);
				}

				eventSetMap.put(eventSetNode.getAttributeString("name"),
						eventSet);
			}
		}

		XmlNode[] controlNodes = null;
		XmlNode controlsNode = rootNode.getChild("controls");
		if (controlsNode != null) {
			controlNodes = controlsNode.getChildren();
		}
		if (controlNodes != null) {
			for (int i = 0; i < controlNodes.length; i++) {
				XmlNode controlNode = controlNodes[i];
				String control = controlNode.getAttributeString("clazz");
				String eventSet = controlNode.getAttributeString("eventSet");

				// An unknown eventSet name stores null for the control, which getEvent treats like
				// an unknown control.
				controlMap.put(control, eventSetMap.get(eventSet));
			}
		}
	}

	static Class eventConfigClass;
	/**
	 * Wraps a ClassNotFoundException in a NoClassDefFoundError that keeps it as the cause.
	 */
	static Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x1);
		}
	}
}

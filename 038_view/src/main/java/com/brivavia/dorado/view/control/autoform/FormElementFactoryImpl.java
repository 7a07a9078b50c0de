/*
 * Maps form element type names to class names and creates elements of those types by reflection.
 * The constructor first reads the built-in "autoform-elements.xml" resource next to this class. It
 * then reads an optional file of the same name through the config loader, where a repeated type
 * replaces the built-in class. createFormElement() looks up the class for the type and calls its
 * (FormGroup, String) constructor.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public class FormElementFactoryImpl implements FormElementFactory {

	private static final String CONFIG_FILE = "autoform-elements.xml";
	private Properties types;
	/**
	 * Matches the (FormGroup, String) constructor that every FormElement subclass here declares.
	 */
	private static final Class[] PARAM_CLASS = new Class[] { FormGroup.class,
			String.class };

	public FormElementFactoryImpl() {
		types = new Properties();

		XmlDocument xmlDocument;
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		// built-in element types from the class path
		try {
			InputStream in = getClass().getResourceAsStream(CONFIG_FILE);
			try {
				xmlDocument = builder.buildDocument(in);
			} finally {
				in.close();
			}

			loadConfigFromXmlDocument(xmlDocument);
		} catch (Exception ex) {
			Log.error(ex);
			// If the built-in list cannot be read, the configured file is not read either, and the
			// map may be empty.
			return;
		}

		// optional element types from the configuration directory
		try {
			FileLoader loader = FileLoaderFactory.createConfigLoader();
			loader.setFile(CONFIG_FILE);
			InputStream in = loader.getInputStream();
			try {
				xmlDocument = builder.buildDocument(in);
			} finally {
				in.close();
			}

			loadConfigFromXmlDocument(xmlDocument);
		} catch (FileNotFoundException ex) {
			// Ignore...
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	private void loadConfigFromXmlDocument(XmlDocument xmlDocument) {
		XmlNode[] nodes = xmlDocument.getRootNode().getChildren();
		XmlNode node;
		for (int i = 0; i < nodes.length; i++) {
			node = nodes[i];
			// Each child node must carry both "type" and "clazz", because Properties rejects null
			// keys and values.
			types.setProperty(node.getAttribute("type"),
					node.getAttribute("clazz"));
		}
	}

	public FormElement createFormElement(FormGroup group, String type,
			String name) throws Exception {
		return (FormElement) ClassHelper.newInstance(types.getProperty(type),
				PARAM_CLASS, new Object[] { group, name });
	}

}

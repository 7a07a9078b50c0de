/*
 * Maps validator type names to ValidatorInfo entries read from validators.xml. The bundled file is
 * loaded first, then an optional override from the config loader. createValidator instantiates the
 * configured class by reflection and gives it the configured error message.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.data.validate.Validator;
import com.brivavia.dorado.view.data.validate.ValidatorFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class DefaultValidatorFactory implements ValidatorFactory {
	/**
	 * Static and shared, so each new factory replaces the table seen by all instances.
	 */
	private static Map types;
	private static final String CONFIG_FILE = "validators.xml";

	public DefaultValidatorFactory() {
		types = new Hashtable();

		XmlBuilder builder = XmlFactory.createXmlBuilder();
		try {
			InputStream in = getClass().getResourceAsStream(CONFIG_FILE);
			XmlDocument xmlDocument;
			try {
				xmlDocument = builder.buildDocument(in);
			} finally {
				in.close();
			}
			loadConfigFromXmlDocument(xmlDocument);
		} catch (Exception ex) {
			Log.error(ex);
			// If the bundled file fails, the override is skipped and the table stays empty or only
			// partly filled.
			return;
		}
		try {
			FileLoader loader = FileLoaderFactory.createConfigLoader();
			loader.setFile(CONFIG_FILE);
			InputStream in = loader.getInputStream();
			XmlDocument xmlDocument;
			try {
				xmlDocument = builder.buildDocument(in);
			} finally {
				in.close();
			}
			loadConfigFromXmlDocument(xmlDocument);
		} catch (FileNotFoundException ex) {
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	private void loadConfigFromXmlDocument(XmlDocument xmlDocument) throws LoadXmlPropertyException {
		XmlNode[] xmlNodes = xmlDocument.getRootNode().getChildren();
		for (int i = 0; i < xmlNodes.length; i++) {
			XmlNode node = xmlNodes[i];
			ValidatorInfo info = new ValidatorInfo();
			// Copies the node's attributes onto the info bean, so the attribute names must match
			// its properties, such as clazz and errorMessage.
			XmlConfigUtils.loadAttributies(node, info, null);
			types.put(node.getAttribute("type").toLowerCase(), info);
		}
	}

	public Validator createValidator(String type) {
		try {
			ValidatorInfo info = (ValidatorInfo) types.get(type.toLowerCase());
			if (info == null) {
				// Unlike the dataset factory, an unknown type is logged and returns null rather
				// than reaching the caller.
				throw new ClassNotFoundException("Unknown validator type: " + type);
			}
			String clazz = info.getClazz();
			Class cl = Class.forName(clazz);
			Validator validator = (Validator) cl.newInstance();
			// The configured message replaces AbstractValidator's default class-name message.
			validator.setErrorMessage(info.getErrorMessage());
			return validator;
		} catch (IllegalAccessException ex) {
			Log.error(ex);
			return null;
		} catch (InstantiationException ex) {
			if (System.getProperty("java.version").compareTo("1.4") >= 0) {
				Log.error(ex.getCause() != null ? ex.getCause() : ex);
			} else {
				Log.error(ex);
			}
			return null;
		} catch (ClassNotFoundException ex) {
			Log.error(ex);
			return null;
		}
	}
}

/*
 * Creates Dataset instances by type name from a registry filled from XML. The constructor first
 * reads the built-in datasets.xml beside this class, then the optional one from the config loader,
 * whose entries replace built-in ones with the same type. createDataset resolves a type to a class
 * name, caches the loaded Class and instantiates it.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DatasetFactory;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class DefaultDatasetFactory implements DatasetFactory {
	/**
	 * Keys are lowercased type names; values start as class-name strings and are replaced by Class
	 * objects after first use.
	 */
	private Map datasetClasses = new Hashtable();

	public DefaultDatasetFactory() {
		XmlBuilder builder = XmlFactory.createXmlBuilder();

		try {
			InputStream is = this.getClass().getResourceAsStream("datasets.xml");
			XmlDocument document;
			try{
				document = builder.buildDocument(is);
			}finally{
				is.close();
			}
			registerDatasets(document);
		} catch (Exception e) {
			Log.error(e);
			// If the built-in file cannot be read or registered, the configured file is skipped as
			// well.
			return;
		}

		try {
			FileLoader loader = FileLoaderFactory.createConfigLoader();
			loader.setFile("datasets.xml");
			InputStream is = loader.getInputStream();
			XmlDocument document;
			try{
				document = builder.buildDocument(is);
			}finally{
				is.close();
			}
			registerDatasets(document);
		} catch (FileNotFoundException e) {
			// the configured datasets.xml is optional
		} catch (Exception e) {
			Log.error(e);
		}
	}

	private void registerDatasets(XmlDocument document) {
		XmlNode[] nodes = document.getNodesByXPath("/datasets/dataset");
		for (int i = 0; i < nodes.length; i++) {
			XmlNode node = nodes[i];
			// Each /datasets/dataset node needs a type attribute; its lowercase form is the key,
			// so lookups are case-insensitive.
			datasetClasses.put(node.getAttribute("type").toLowerCase(), node
					.getAttribute("clazz"));
		}
	}

	public Dataset createDataset(String type) {
		try {
			type = type.toLowerCase();
			Object datesetClassOrName = datasetClasses.get(type);
			// An unknown type throws IllegalArgumentException, which none of the catch blocks
			// below handle, so it reaches the caller instead of returning null.
			if (datesetClassOrName == null) {
				throw new IllegalArgumentException(
						"Unsupported dataset type [" + type + "].");
			}

			Class datasetClass = null;
			if (datesetClassOrName instanceof Class) {
				datasetClass = (Class) datesetClassOrName;
			} else {
				datasetClass = Class.forName((String) datesetClassOrName);
				// Caching the Class means Class.forName runs only once per type.
				datasetClasses.put(type, datasetClass);
			}
			// Needs an accessible no-argument constructor; the reflection failures caught below
			// are logged and the method returns null.
			return (Dataset) datasetClass.newInstance();
		} catch (ClassNotFoundException e) {
			Log.error(e);
		} catch (IllegalAccessException e) {
			Log.error(e);
		} catch (InstantiationException e) {
			// From Java 1.4 on, the wrapped cause, when present, is logged instead of the exception itself.
			if (System.getProperty("java.version").compareTo("1.4") >= 0) {
				Log.error(e.getCause() != null ? e.getCause() : e);
			} else {
				Log.error(e);
			}
		}
		return null;
	}
}

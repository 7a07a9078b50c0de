/*
 * Maps dataset type names to classes read from view-datasets.xml and builds datasets from them by
 * reflection. The constructor first loads the copy bundled next to this class, then an optional
 * copy from the config loader whose entries override matching types. createDataset looks up the
 * lower-cased type and calls that class's (ViewModel, String) constructor.
 */
package com.brivavia.dorado.view.data.impl;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.DatasetFactory;
import com.brivavia.dorado.view.data.ViewDataset;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;

public class DefaultDatasetFactory implements DatasetFactory {
	private static final String CONFIG_FILE = "view-datasets.xml";
	/**
	 * Maps a lower-cased type name to a Class, so lookups ignore case.
	 */
	private Map types;

	public DefaultDatasetFactory() {
		types = new Hashtable();

		XmlBuilder builder = XmlFactory.createXmlBuilder();
		try {
			// Loads the bundled file first; if this fails, the error is logged and the override
			// file is never read.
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
			return;
		}
		// The second load puts entries into the same map, so a type listed in both files ends up
		// with the override's class.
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

	private void loadConfigFromXmlDocument(XmlDocument xmlDocument) throws ClassNotFoundException {
		// Each child of the root node needs "clazz" and "type" attributes. A class that cannot be
		// loaded throws, and the rest of that document is skipped.
		XmlNode[] xmlNodes = xmlDocument.getRootNode().getChildren();
		for (int i = 0; i < xmlNodes.length; i++) {
			XmlNode node = xmlNodes[i];
			Class cl = Class.forName(node.getAttribute("clazz"));
			types.put(node.getAttribute("type").toLowerCase(), cl);
		}
	}

	/**
	 * An unknown type throws IllegalArgumentException to the caller. Reflection failures are
	 * logged and return null instead.
	 */
	public ViewDataset createDataset(ViewModel viewModel, String type, String id) {
		try {
			Class cl = (Class) types.get(type.toLowerCase());
			if (cl == null) {
				throw new IllegalArgumentException("Unsupported dataset type ["
						+ type + "].");
			}
			Constructor constr = cl.getConstructor(new Class[] { ViewModel.class, String.class });
			return (ViewDataset) constr.newInstance(new Object[] { viewModel,
					id });
		} catch (InvocationTargetException ex) {
			// Logs the exception thrown inside the dataset constructor rather than its reflection
			// wrapper.
			Throwable te = ex.getTargetException();
			if (te != null) {
				Log.error(te);
			} else {
				Log.error(ex);
			}
			return null;
		} catch (IllegalAccessException ex) {
			Log.error(ex);
			return null;
		} catch (InstantiationException ex) {
			// Compares version strings as text, so "1.3.1" falls on the else branch and "1.5.0"
			// uses getCause.
			if (System.getProperty("java.version").compareTo("1.4") >= 0) {
				Log.error(ex.getCause() != null ? ex.getCause() : ex);
			} else {
				Log.error(ex);
			}
			return null;
		} catch (NoSuchMethodException ex) {
			Log.error(ex);
			return null;
		}
	}
}

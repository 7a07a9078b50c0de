/*
 * Maps control type names to control classes and builds control instances from them. The
 * constructor reads a controls.xml bundled beside this class, then an optional controls.xml from
 * the configuration folder whose entries replace bundled ones with the same type. Type names are
 * stored lower-cased. Class names are loaded into Class objects only on first lookup and written
 * back into the same map. getControlTypes, isPlaceableControl and createControl all go through
 * getControlType.
 */
package com.brivavia.dorado.view.control.impl;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.ControlFactory;
import com.brivavia.dorado.view.control.Placeable;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 缺省的Control创建工厂类，该类将从controls.xml文件中加载所有控件类型。
 */
public class DefaultControlFactory implements ControlFactory {

	/**
	 * 配置文件的名称
	 */
	private static final String CONFIG_FILE = "controls.xml";

	/**
	 * Values start as class-name strings from the XML and become the loaded Class after the first
	 * lookup, so a value may be either type.
	 */
	private Map controlTypes = new Hashtable();

	/**
	 * Parameter types (ViewModel, String) passed to ClassHelper.newInstance in createControl. They
	 * match constructors such as DataTable(ViewModel, String).
	 */
	private static final Class[] PARAM_CLASS = new Class[] {
			(DefaultControlFactory.viewModelClass == null) ? (DefaultControlFactory.viewModelClass = DefaultControlFactory
					.loadClass("com.brivavia.dorado.view.ViewModel"))
					: DefaultControlFactory.viewModelClass,
			(DefaultControlFactory.stringClass == null) ? (DefaultControlFactory.stringClass = DefaultControlFactory
					.loadClass("java.lang.String"))
					: DefaultControlFactory.stringClass };
	/**
	 * Caches filled while PARAM_CLASS is initialised. Because these declarations have no
	 * initialisers, they do not reset the fields to null afterwards.
	 */
	static Class viewModelClass;
	static Class stringClass;

	/**
	 * 构造函数。
	 */
	public DefaultControlFactory() {
		// 加载类路径下的controls.xml
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument;
		try {
			// The bundled file is looked up relative to this class's package. Any failure reading
			// or parsing it is logged and the constructor returns without trying the
			// configuration-folder file.
			InputStream in = this.getClass().getResourceAsStream(CONFIG_FILE);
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

		// This file is loaded second so its entries overwrite bundled ones with the same
		// lower-cased type. A missing file is silently ignored and other errors are only logged.
		try {
			// 加载配置文件夹下的controls.xml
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
			// ignore
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * 通过XML文档加载所有的控件类型。
	 * 
	 * @param xmlDocument
	 *            XML文档
	 * @throws ClassNotFoundException
	 *             类没找到异常
	 */
	private void loadConfigFromXmlDocument(XmlDocument xmlDocument)
			throws ClassNotFoundException {
		XmlNode[] nodes = xmlDocument.getRootNode().getChildren();
		for (int i = 0; i < nodes.length; i++) {
			XmlNode node = nodes[i];
			// Every child of the root counts, whatever its element name. A type attribute of
			// "DataTable" is stored under the key "datatable".
			controlTypes.put(node.getAttribute("type").toLowerCase(), node
					.getAttribute("clazz"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivavia.dorado.view.control.ControlFactory#getControlType
	 * (java.lang.String)
	 */
	public Class getControlType(String type) throws ClassNotFoundException {
		// Lower-cased to match the stored keys, so "DataTable" and "datatable" find the same
		// entry.
		type = type.toLowerCase();
		Object value = controlTypes.get(type);
		Class controlClass;
		if (value instanceof Class) {
			controlClass = (Class) value;
		} else if (value != null) {
			// If loading fails, ClassNotFoundException propagates and the entry stays a string, so
			// the next lookup tries again.
			controlClass = Class.forName((String) value);
			controlTypes.put(type, controlClass);
		} else {
			// 未注册的控件类型
			controlClass = null;
		}
		return controlClass;
	}

	/**
	 * A type is placeable when its class implements Placeable; an unregistered type is not.
	 */
	public boolean isPlaceableControl(String type) throws ClassNotFoundException {
		Class controlClass = getControlType(type);
		return controlClass != null && Placeable.class.isAssignableFrom(controlClass);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivavia.dorado.view.control.ControlFactory#createControl
	 * (com.brivavia.dorado.view.ViewModel, java.lang.String, java.lang.String)
	 */
	public Control createControl(ViewModel viewModel, String type, String id)
			throws Exception {
		Class controlClass = getControlType(type);
		// An unregistered type is reported as an IllegalArgumentException instead of a null
		// control.
		if (controlClass == null)
			throw new IllegalArgumentException("Unknown control type '" + type
					+ "'!");
		return (Control) ClassHelper.newInstance(controlClass,
				PARAM_CLASS, new Object[] { viewModel, id });
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivavia.dorado.view.control.ControlFactory#getControlTypes()
	 */
	public Map getControlTypes() throws ClassNotFoundException {
		// Resolving every entry turns all class names into Class objects, so the returned live map
		// holds only Class values. A class that fails to load stops the loop with
		// ClassNotFoundException. Replacing the value of an existing key adds no keys to the set
		// being iterated.
		Iterator iter = controlTypes.keySet().iterator();
		while (iter.hasNext()) {
			String type = (String) iter.next();
			getControlType(type);
		}
		return controlTypes;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}
}

/*
 * Maps dataset type names to Dataset implementation classes read from datasets.xml and creates
 * instances on request. The constructor reads the copy beside this class on the classpath first,
 * then a copy from the config FileLoader, whose entries replace earlier ones of the same type; if
 * the first read fails, the second is not attempted. createDataset looks names up
 * case-insensitively and swaps a stored class name for its loaded Class, so later calls skip
 * Class.forName.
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

/**
 * 默认实现的DatasetFactory。
 * 
 */
public class DefaultDatasetFactory implements DatasetFactory {
	private static final String CONFIG_FILE = "datasets.xml";
	/**
	 * Lowercased type name to either a class-name String as read, or a Class after its first use.
	 */
	private Map types = new Hashtable();

	/**
	 * 构造函数。
	 * <p>
	 * 这里将加载datasets.xml配置文件，其中记录了系统支持的全部数据源类型的详细信息。
	 */
	public DefaultDatasetFactory() {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument;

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
			return;
		}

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
			// 如果仅仅只是找不到文件，当成不存在文件来处理
			return;
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	private void loadConfigFromXmlDocument(XmlDocument xmlDocument) {
		XmlNode[] nodes = xmlDocument.getRootNode().getChildren();
		for (int i = 0; i < nodes.length; i++) {
			XmlNode node = nodes[i];
			// Each child of the root supplies a type and a clazz attribute; type is lowercased, so
			// "Wrapper" and "wrapper" share one entry.
			types.put(node.getAttribute("type").toLowerCase(), node
					.getAttribute("clazz"));
		}
	}

	public Dataset createDataset(String type) {
		try {
			type = type.toLowerCase();
			Object object = types.get(type);
			// Unknown types throw IllegalArgumentException to the caller, while class loading and
			// instantiation failures are logged and give null.
			if (object == null) {
				throw new IllegalArgumentException(
						"Unsupported dataset type [" + type + "].");
			}

			Class cl;
			if (object instanceof Class) {
				cl = (Class) object;
			} else {
				cl = Class.forName((String) object);
				types.put(type, cl);
			}
			return (Dataset) cl.newInstance();
		} catch (ClassNotFoundException ex) {
			Log.error(ex);
			return null;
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
		}
	}
}

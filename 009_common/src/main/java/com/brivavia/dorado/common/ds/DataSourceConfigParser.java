/*
 * Reads datasource.xml through the config file loader and turns each child element of the root
 * into a DataSourceConfig, collected in a map keyed by each config's name.
 */
package com.brivavia.dorado.common.ds;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库连接配置文件解析器
 * 
 */
public final class DataSourceConfigParser {
	private DataSourceConfigParser() {
	}

	/**
	 * The stream is closed in finally even when building the document fails. An XmlParseException
	 * is logged and the map filled so far is returned; an IOException from loading propagates to
	 * the caller.
	 */
	public static final Map parse() throws IOException {
		Map results = new HashMap();
		XmlNode entryNode = null;
		try {
			XmlBuilder xml = XmlFactory.createXmlBuilder();
			FileLoader loader = FileLoaderFactory.createConfigLoader();
			loader.setFile("datasource.xml");

			XmlDocument doc = null;
			InputStream in = loader.getInputStream();
			try {
				doc = xml.buildDocument(in);
			} finally {
				in.close();
			}

			XmlNode dsmapNode = doc.getRootNode();
			XmlNode[] dsNodes = dsmapNode.getChildren();
			for (int i = 0; i < dsNodes.length; i++) {
				XmlNode dsNode = dsNodes[i];
				DataSourceConfig config;
				if ((config = createDataSourceConfig(dsNode)) != null) {
					// Names are HashMap keys, so a later element with the same name replaces the
					// earlier one.
					results.put(config.getName(), config);
				}
			}
		} catch (XmlParseException e) {
			Log.error(e);
		}
		return results;
	}

	public static final DataSourceConfig createDataSourceConfig(XmlNode node) {
		// type is matched case-sensitively; any other value, "jdbc" included, yields null and
		// parse skips the element.
		String type = node.getAttribute("type");

		DataSourceConfig config = null;
		if ("JDBC".equals(type)) {
			config = new JdbcDataSourceConfig();
		} else if ("JNDI".equals(type)) {
			config = new JndiDataSourceConfig();
		}
		if (config != null) {
			config.parseFromXml(node);
		}
		return config;
	}
}

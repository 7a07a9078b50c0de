/*
 * Loads the list of JavaScript libraries once, in the constructor, from javascript-lib.xml
 * obtained through the config file loader. Each /libraries/library element becomes a
 * JavaScriptLibrary carrying its name and path attributes.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * 用于读取javascript-lib.xml文件的类。
 * JavaScript总库文件。
 */
public class JavaScriptLibrariesConfig {
	private static final String CONFIG_FILE = "javascript-lib.xml";

	/**
	 * Filled only while the constructor runs; getLibraries returns this same list, not a copy.
	 */
	private List libraris = new Vector();

	/**
	 * A missing config file is ignored without logging and leaves the list empty; any other
	 * failure is logged and printed. The stream is closed in the finally block even when parsing
	 * fails.
	 */
	public JavaScriptLibrariesConfig() {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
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
		} catch (FileNotFoundException e) {
		}catch (Exception e) {
			Log.error(e);
			e.printStackTrace();
		}
	}

	private void loadConfigFromXmlDocument(XmlDocument xmlDocument)
			throws ClassNotFoundException {
		XmlNode[] nodes = xmlDocument.getNodesByXPath("/libraries/library");
		for (int i = 0; i < nodes.length; i++) {
			XmlNode node = nodes[i];

			JavaScriptLibrary lib = new JavaScriptLibrary();
			lib.setName(node.getAttribute("name"));
			lib.setPath(node.getAttribute("path"));
			libraris.add(lib);
		}
	}

	public List getLibraries() {
		return libraris;
	}
}

/*
 * Pool factory that, for a view-name key, loads and parses that view's role XML file into a
 * RolesConfig and wraps it with its file loader so that staleness can be checked. makeObject
 * always hands the pool a wrapper, even when the file is missing or unreadable, and in that case
 * no RolesConfig is set on it. validateObject reports a wrapper as valid only while it is not
 * overtime, and the other lifecycle hooks do nothing.
 */
package com.brivavia.dorado.view.role;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.pool.CachableFileWrapper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * 用于创建{@link RolesConfig}的Factory类。
 * 
 */
public class RoleConfigFactory implements KeyedPoolableObjectFactory {

	public Object makeObject(Object arg0) {
		String viewName = (String) arg0;
		CachableFileWrapper fileWrapper = new CachableFileWrapper();
		try {
			StringBuffer sb = new StringBuffer();
			// Dots in the view name become path separators: "demo.Main" loads
			// "demo/Main.role.xml".
			sb.append(viewName.replace('.', '/')).append(".role.xml");

			FileLoader fileLoader = FileLoaderFactory.createSourceLoader();
			fileLoader.setFile(sb.toString());

			XmlBuilder builder = XmlFactory.createXmlBuilder();
			InputStream inputStream = fileLoader.getInputStream();
			XmlDocument document;
			try {
				document = builder.buildDocument(inputStream);
			} finally {
				// Closing in finally releases the stream even when parsing throws.
				inputStream.close();
			}
			XmlNode rootNode = document.getRootNode();
			RolesConfig object = new RolesConfig(rootNode);
			fileWrapper.setObject(object);
			fileWrapper.setFileLoader(fileLoader);
			fileWrapper.setMinCheckInterval(Setting
					.getLong("view.role.cache.minCheckInterval"));
		} catch (XmlParseException e) {
			Log.error(e);
		} catch (FileNotFoundException e) {
			// does nothing
		} catch (IOException e) {
			Log.error(e);
		}
		return fileWrapper;
	}

	public void destroyObject(Object arg0, Object arg1) {
		// does nothing
	}

	public boolean validateObject(Object arg0, Object arg1) {
		CachableFileWrapper fileWrapper = (CachableFileWrapper) arg1;
		if (!fileWrapper.isOvertime()) {
			return true;
		} else {
			return false;
		}
	}

	public void activateObject(Object arg0, Object arg1) {
		// does nothing
	}

	public void passivateObject(Object arg0, Object arg1) {
		// does nothing
	}
}

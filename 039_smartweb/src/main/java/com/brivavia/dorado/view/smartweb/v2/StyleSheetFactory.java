/*
 * Builds the skin style sheets kept in a keyed object pool. For each key it renders the skin's
 * skin.css Velocity template with the skin and browser details. It wraps the resulting bytes
 * together with a config loader pointing at the same template file. Pool validation asks that
 * wrapper whether it is overtime, so an instance that fails validation is rejected and rebuilt
 * through makeObject. The destroy, activate and passivate hooks do nothing.
 */
package com.brivavia.dorado.view.smartweb.v2;

import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.pool.CachableFileWrapper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class StyleSheetFactory implements KeyedPoolableObjectFactory {
	/**
	 * URL prefix to which the skin name is appended to form the template's SkinRoot value.
	 */
	private String skinRoot;
	
	/**
	 * 构造函数。
	 * @param skinRoot 皮肤的根路径
	 */
	public StyleSheetFactory(String skinRoot) {
		this.skinRoot = skinRoot;
	}
	
	/**
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#makeObject(java.lang.Object)
	 */
	public Object makeObject(Object key) throws Exception {
		StyleSheetPoolKey sspk = (StyleSheetPoolKey)key;
		String skin = sspk.getSkin();
		String browserType = sspk.getBrowserType();
		int browserVersion = sspk.getBrowserVersion();

		String skinCSS = "smartweb/v2/skins/" + skin + "/skin.css";
		byte[] ba = null;
		// Uses the same relative path as the loader set up below, so the file the wrapper later
		// checks is the template rendered here.
		Template t = VelocityHelper.getTemplate("dorado-config:" + skinCSS);
		VelocityContext context = new VelocityContext();
		context.put("Skin", skin);
		context.put("SkinRoot", skinRoot + skin);
		context.put("BrowserType", browserType);
		context.put("BrowserVersion", new Integer(browserVersion));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The writer uses the platform default charset, so the stored bytes are in that encoding.
		Writer writer = new OutputStreamWriter(out);
		try {
			t.merge(context, writer);
			writer.flush();
			ba = out.toByteArray();
		} finally {
			writer.close();
			out.close();
		}

		FileLoader loader = FileLoaderFactory.createConfigLoader();
		loader.setFile(skinCSS);

		CachableFileWrapper wrapper = new CachableFileWrapper();
		wrapper.setObject(ba);
		wrapper.setFileLoader(loader);
		// Gives the wrapper a 5000 ms minimum check interval along with the loader it uses for its
		// overtime test.
		wrapper.setMinCheckInterval(5000L);
		return wrapper;
	}

	/**
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#destroyObject(java.lang.Object, java.lang.Object)
	 */
	public void destroyObject(Object key, Object object) throws Exception {
	}

	/**
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#validateObject(java.lang.Object, java.lang.Object)
	 */
	public boolean validateObject(Object key, Object object) {
		CachableFileWrapper wrapper = (CachableFileWrapper) object;
		// A false result makes the pool discard this instance, and on borrow the pool builds a
		// fresh one through makeObject.
		return !wrapper.isOvertime(); 
	}

	/**
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#activateObject(java.lang.Object, java.lang.Object)
	 */
	public void activateObject(Object key, Object object) throws Exception {
	}

	/**
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#passivateObject(java.lang.Object, java.lang.Object)
	 */
	public void passivateObject(Object key, Object object) throws Exception {
	}

}

/*
 * Instantiates a Module by reflection from the class named in the config root's "clazz" attribute,
 * falling back to the "module.defaultModule" setting when that attribute is empty. It then hands
 * the module its config and module name. Reflection failures are logged and yield null instead of
 * an exception.
 */
package com.brivavia.dorado.module.impl;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.module.Module;
import com.brivavia.dorado.module.ModuleFactory;
import com.brivavia.dorado.module.config.ModuleConfig;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;

public class DefaultModuleFactory implements ModuleFactory {
	public Module createModule(ModuleConfig config) {
		try {
			XmlNode moduleNode = config.getRoot();
			String clazz = moduleNode.getAttribute("clazz");

			if (StringHelper.isEmpty(clazz)) {
				clazz = Setting.getString("module.defaultModule");
			}

			Class cl = Class.forName(clazz);
			// Class.newInstance requires the module class to have an accessible no-argument
			// constructor.
			Module module = (Module) cl.newInstance();
			module.setConfig(config);
			module.setName(config.getModuleName());
			return module;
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

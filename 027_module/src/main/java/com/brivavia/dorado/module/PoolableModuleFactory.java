/*
 * Adapts a configured ModuleFactory to the commons-pool keyed factory contract, so a keyed pool
 * can create, validate, activate and passivate modules keyed by their ModuleConfig. The factory
 * class is named by the "module.moduleFactory" setting and is instantiated once, in the
 * constructor. If that fails, the error is only logged and the field stays null, so each later
 * makeObject call throws a NullPointerException.
 */
package com.brivavia.dorado.module;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.module.config.ModuleConfig;
import com.brivavia.dorado.utils.ClassHelper;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class PoolableModuleFactory implements KeyedPoolableObjectFactory {
	private ModuleFactory moduleFactory;

	public PoolableModuleFactory() {
		try {
			moduleFactory = (ModuleFactory) ClassHelper.newInstance(Setting
					.getString("module.moduleFactory"));
		} catch (InstantiationException ex) {
			// Logs the wrapped cause when one exists, and otherwise the exception itself.
			if (System.getProperty("java.version").compareTo("1.4") >= 0) {
				Log.error(ex.getCause() != null ? ex.getCause() : ex);
			} else {
				Log.error(ex);
			}
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	public Object makeObject(Object key) throws Exception {
		ModuleConfig config = (ModuleConfig) key;
		return moduleFactory.createModule(config);
	}

	public void destroyObject(Object key, Object obj) throws Exception {
	}

	/**
	 * A pooled module passes validation only while its config exists and is still flagged valid;
	 * ModuleConfigCacheWrapper clears that flag when the config's cache entry times out.
	 */
	public boolean validateObject(Object key, Object obj) {
		Module module = (Module) obj;
		ModuleConfig config = module.getConfig();
		return config != null && config.isValid();
	}

	public void activateObject(Object key, Object obj) throws Exception {
		Module module = (Module) obj;
		module.activate();
	}

	public void passivateObject(Object key, Object obj) throws Exception {
		Module module = (Module) obj;
		module.passivate();
	}

	public ModuleFactory getModuleFactory() {
		return moduleFactory;
	}

}

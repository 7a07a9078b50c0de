/*
 * Resolves controller names from the mapping into Controller instances, either by reading an
 * existing one from a scope or by building and storing a new one. findController only looks up the
 * object kept in the config's scope under "com.brivavia.dorado.action.Controller." plus the name,
 * and never instantiates one. createController instantiates the configured class, or the
 * action.defaultController setting when the class is empty. It then names the controller, attaches
 * the config and stores it under that same key. Two reserved names with no mapping entry are
 * served by classes loaded by name and are not stored in any scope.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.ControllerFactory;
import com.brivavia.dorado.action.ControllerNotFoundException;
import com.brivavia.dorado.action.mapping.ControllerConfig;
import com.brivavia.dorado.action.mapping.Mapping;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpContextFactory;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheUtils;
import com.brivavia.dorado.common.scope.ScopeHelper;
import com.brivavia.dorado.utils.StringHelper;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.exception.ExceptionUtils;

public class ControllerFactoryImpl implements ControllerFactory {

	private static final String SPECIAL_CONTROLLER = "/TellMeSomethingAboutDorado";

	private static final String MY_CONTROLLER = "/TellMeWhoCreatedDorado";

	public Controller findController(HttpServletRequest request, String name)
			throws Throwable {
		Mapping mapping = Mapping.getInstance();
		ControllerConfig config = mapping.findController(name);
		if (config != null) {
			return findController(request, config);
		} else {
			// An unknown name fails with ControllerNotFoundException instead of returning null.
			throw new ControllerNotFoundException(name);
		}
	}

	private Controller findController(HttpServletRequest request,
			ControllerConfig config) {
		DoradoContext context = DoradoContext.getContext();
		return (Controller) ScopeHelper.findObject(context,
				config.getScope(), "com.brivavia.dorado.action.Controller."
						+ config.getName());
	}

	private Controller createController(ControllerConfig config)
			throws Throwable {
		try {
			String clazz = config.getClazz();
			if (!StringHelper.isNotEmpty(clazz)) {
				clazz = Setting.getString("action.defaultController");
			}
			Class cl = Class.forName(clazz);
			Controller controller = (Controller) cl.newInstance();
			controller.setName(config.getName());
			controller.setConfig(config);
			return controller;
		} catch (InstantiationException ex) {
			// When the InstantiationException carries a cause, that cause is thrown instead of the
			// wrapper; otherwise the wrapper itself is rethrown.
			Throwable cause = ExceptionUtils.getCause(ex);
			if (cause != null) {
				throw cause;
			} else {
				throw ex;
			}
		}
	}

	public Controller createController(HttpServletRequest request, String name)
			throws Throwable {
		Mapping mapping = Mapping.getInstance();
		ControllerConfig config = mapping.findController(name);

		if (config != null) {
			return createController(request, config);
		} else {
			// These two names are checked only after the mapping lookup fails, so a mapping entry
			// with the same name takes precedence. Each call builds a new instance with a bare
			// ControllerConfig that holds just the name.
			if (SPECIAL_CONTROLLER.equals(name)) {
				Class cl = CacheUtils
						.getClass("com.brivavia.dorado.view.smartweb.v2.output.TranslatorOutputter");
				Controller controller = (Controller) cl.newInstance();
				controller.setName(name);
				controller.setConfig(new ControllerConfig(name));
				return controller;
			} else if (MY_CONTROLLER.equals(name)) {
				Class cl = CacheUtils
						.getClass("com.brivavia.dorado.view.smartweb.v2.output.EncoderOutputter");
				Controller controller = (Controller) cl.newInstance();
				controller.setName(name);
				controller.setConfig(new ControllerConfig(name));
				return controller;
			} else {
				throw new ControllerNotFoundException(name);
			}
		}
	}

	private Controller createController(HttpServletRequest request,
			ControllerConfig config) throws Throwable {
		Controller controller = createController(config);
		// Storing uses a context obtained from the request, whereas findController reads through
		// DoradoContext.getContext(). A later lookup finds this controller only where both reach
		// the same scope storage.
		DoradoContext context = HttpContextFactory.getContext(request);
		ScopeHelper.storeObject(context, config.getScope(),
				"com.brivavia.dorado.action.Controller." + config.getName(),
				controller);
		return controller;
	}

}

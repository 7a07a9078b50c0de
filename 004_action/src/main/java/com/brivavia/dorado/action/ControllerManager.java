/*
 * Holds a single ControllerFactory, loaded lazily from the action.controllerFactory setting under
 * a class-level lock. It asks that factory to create a controller each time one is requested by
 * name.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.common.Setting;

import javax.servlet.http.HttpServletRequest;

public class ControllerManager {
	private static ControllerFactory controllerFactory;
	
	ControllerManager() {
	}
	
	public static synchronized ControllerFactory getControllerFactory()  throws Throwable {
		if (controllerFactory == null) {
			Class cl = Class.forName(Setting.getString("action.controllerFactory"));
			controllerFactory = (ControllerFactory) cl.newInstance();
		}
		return controllerFactory;
	}
	
	public static Controller getController(HttpServletRequest request, String name)  throws Throwable {
		return getControllerFactory().createController(request, name);
	}
	
}

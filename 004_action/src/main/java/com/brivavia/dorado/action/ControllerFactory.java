/*
 * Supplies controllers by name for a request; the dispatch code shown here calls only
 * createController.
 */
package com.brivavia.dorado.action;

import javax.servlet.http.HttpServletRequest;

public interface ControllerFactory {
	Controller findController(HttpServletRequest request, String controllerName) throws Throwable;
	Controller createController(HttpServletRequest request, String controllerName) throws Throwable;
}

/*
 * Creates a fresh Action bound to the given controller, once for each dispatch.
 */
package com.brivavia.dorado.action;

public interface ActionFactory {
	Action createAction(Controller controller);
}

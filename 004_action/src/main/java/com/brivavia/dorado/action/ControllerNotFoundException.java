/*
 * Error for a controller name that matches no controller, quoting the name in its message.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.utils.DoradoException;

public class ControllerNotFoundException extends DoradoException {

	public ControllerNotFoundException() {
		super();
	}
	
	public ControllerNotFoundException(String name) {
		super("Can not find a controller named \"" + name + "\"!");
	}

}

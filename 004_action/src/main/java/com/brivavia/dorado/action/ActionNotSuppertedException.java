/*
 * Error for an action name that cannot be handled, quoting the name in its message.
 */
package com.brivavia.dorado.action;

import com.brivavia.dorado.utils.DoradoException;

public class ActionNotSuppertedException extends DoradoException {
	public ActionNotSuppertedException() {
		super();
	}
	
	public ActionNotSuppertedException(String action) {
		super("Action not supported \"" + action + "\"!");
	}
}

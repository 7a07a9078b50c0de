package com.brivavia.dorado.utils.collection;

import com.brivavia.dorado.utils.DoradoRuntimeException;

/**
 * Unchecked exception for a missing key; the message quotes the key.
 */
public class KeyNotExistException extends DoradoRuntimeException {

	public KeyNotExistException(Object key) {
		super("Key \""
				+ key + "\" does not exist!");
	}
	
}

/*
 * Unchecked exception for adding an entry whose key already exists; the message quotes the key.
 */
package com.brivavia.dorado.utils.collection;

import com.brivavia.dorado.utils.DoradoRuntimeException;

public class DuplicateKeyException extends DoradoRuntimeException {

	public DuplicateKeyException(Object key) {
		super("Can not add a object with the duplicate key \""
				+ key + "\"!");
	}
	
}

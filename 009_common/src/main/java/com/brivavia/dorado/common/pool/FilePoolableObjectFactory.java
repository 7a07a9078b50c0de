/*
 * Commons Pool factory for unkeyed pools that creates empty CachableFileWrapper entries and, on
 * validation, rejects those that have timed out or whose file has changed; the other lifecycle
 * hooks do nothing.
 */
package com.brivavia.dorado.common.pool;

import org.apache.commons.pool.PoolableObjectFactory;

public class FilePoolableObjectFactory implements PoolableObjectFactory {
	private static FilePoolableObjectFactory instance;

	public static FilePoolableObjectFactory getInstance() {
		if (instance == null) {
			instance = new FilePoolableObjectFactory();
		}
		return instance;
	}

	public Object makeObject() {
		return new CachableFileWrapper();
	}

	public void destroyObject(Object obj) {
	}

	public boolean validateObject(Object obj) {
		// Objects not made by makeObject fail this cast with ClassCastException.
		CachableFileWrapper wrapper = (CachableFileWrapper) obj;
		return !wrapper.isOvertime();
	}

	public void activateObject(Object obj) {
	}

	public void passivateObject(Object obj) {
	}

}

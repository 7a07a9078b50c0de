/*
 * Commons Pool factory for keyed pools whose entries start as empty CachableFileWrapper objects;
 * the key is ignored. Validation rejects an entry that has timed out or whose file changed, and
 * destroy, activate and passivate do nothing.
 */
package com.brivavia.dorado.common.pool;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class FileKeyedPoolableObjectFactory implements
		KeyedPoolableObjectFactory {
	private static FileKeyedPoolableObjectFactory instance;

	public static FileKeyedPoolableObjectFactory getInstance() {
		if (instance == null) {
			instance = new FileKeyedPoolableObjectFactory();
		}
		return instance;
	}

	public Object makeObject(Object key) {
		return new CachableFileWrapper();
	}

	public void destroyObject(Object key, Object o) {
	}

	public boolean validateObject(Object key, Object obj) {
		// The cast assumes the pool only holds objects made by makeObject; anything else throws
		// ClassCastException.
		CachableFileWrapper wrapper = (CachableFileWrapper) obj;
		return !wrapper.isOvertime();
	}

	public void activateObject(Object key, Object obj) {
	}

	public void passivateObject(Object key, Object obj) {
	}

}

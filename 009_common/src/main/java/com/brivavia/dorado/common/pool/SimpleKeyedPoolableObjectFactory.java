/*
 * Keyed Commons Pool factory producing plain CachableObjectWrapper entries with no object and no
 * timeout; the key is not used. Validation fails only once a positive timeout, set by the caller,
 * has passed since the last access. Destroy, activate and passivate do nothing.
 */
package com.brivavia.dorado.common.pool;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class SimpleKeyedPoolableObjectFactory implements
		KeyedPoolableObjectFactory {
	private static SimpleKeyedPoolableObjectFactory instance;

	public static SimpleKeyedPoolableObjectFactory getInstance() {
		if (instance == null) {
			instance = new SimpleKeyedPoolableObjectFactory();
		}
		return instance;
	}

	public Object makeObject(Object key) {
		return new CachableObjectWrapper();
	}

	public void destroyObject(Object key, Object o) {
	}

	public boolean validateObject(Object key, Object obj) {
		// A CachableFileWrapper also passes this cast, and its file check then applies through the
		// overridden isOvertime.
		CachableObjectWrapper wrapper = (CachableObjectWrapper) obj;
		return !wrapper.isOvertime();
	}

	public void activateObject(Object key, Object obj) {
	}

	public void passivateObject(Object key, Object obj) {
	}

}

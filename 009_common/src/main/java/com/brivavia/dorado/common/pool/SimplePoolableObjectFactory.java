/*
 * Unkeyed counterpart of SimpleKeyedPoolableObjectFactory: makes empty CachableObjectWrapper
 * entries and validates them by their idle timeout alone, with no-op remaining hooks.
 */
package com.brivavia.dorado.common.pool;

import org.apache.commons.pool.PoolableObjectFactory;

public class SimplePoolableObjectFactory implements PoolableObjectFactory {
	private static SimplePoolableObjectFactory instance;

	public static SimplePoolableObjectFactory getInstance() {
		if (instance == null) {
			instance = new SimplePoolableObjectFactory();
		}
		return instance;
	}

	public Object makeObject() {
		return new CachableObjectWrapper();
	}

	public void destroyObject(Object obj) {
	}

	public boolean validateObject(Object obj) {
		// Validation reduces to the wrapper's own isOvertime check.
		CachableObjectWrapper wrapper = (CachableObjectWrapper) obj;
		return !wrapper.isOvertime();
	}

	public void activateObject(Object obj) {
	}

	public void passivateObject(Object obj) {
	}

}

/*
 * Supplies a commons-pool object pool with a new plain Object whenever it creates an instance.
 */
package com.brivavia.dorado.action.impl;

import org.apache.commons.pool.BasePoolableObjectFactory;

final class PlainObjectFactory extends BasePoolableObjectFactory {
	public final Object makeObject() throws Exception {
		return new Object();
	}
}

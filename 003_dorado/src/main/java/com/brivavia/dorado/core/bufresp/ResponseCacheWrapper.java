/*
 * Cache entry holding a ResponseCache. When the entry times out, it destroys the cache so its
 * temporary file is removed, and any I/O error is printed.
 */
package com.brivavia.dorado.core.bufresp;

import com.brivavia.dorado.common.cache.SimpleCacheWrapper;

import java.io.IOException;

public class ResponseCacheWrapper extends SimpleCacheWrapper {

	public ResponseCacheWrapper(Object object, long timeout) {
		super(object, timeout);
	}

	@Override
	public void performTimeout() {
		try {
			ResponseCache rc = (ResponseCache) getObject();
			rc.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Flags the wrapped ModuleConfig invalid before the inherited timeout handling runs.
 */
package com.brivavia.dorado.module.config;

import com.brivavia.dorado.common.cache.FileCacheWrapper;

public class ModuleConfigCacheWrapper extends FileCacheWrapper {
	public void performTimeout() {
		ModuleConfig config = (ModuleConfig) getObject();
		config.setValid(false);

		super.performTimeout();
	}

}

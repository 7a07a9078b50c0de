/*
 * Caches one parsed role file per view in a keyed object pool and answers role lookups from it. By
 * default each view is capped at one idle and one active wrapper, so concurrent borrowers of the
 * same view block for up to maxWait. Wrappers are validated on borrow and while idle, and the
 * periodic sweep evicts idle ones that are older than the timeout.
 */
package com.brivavia.dorado.view.role;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.pool.CachableFileWrapper;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * 对应某一视图所有角色的配置信息管理器。
 * 
 */
public class RoleConfigManager {
	private GenericKeyedObjectPool pool;

	public RoleConfigManager() {
		pool = new GenericKeyedObjectPool(new RoleConfigFactory());
		pool.setMaxIdle(Setting.getInt("view.role.cache.maxIdle", 1));
		pool.setMaxActive(Setting.getInt("view.role.cache.maxActive", 1));
		pool.setMinEvictableIdleTimeMillis(Setting.getLong(
				"view.role.cache.timeout", 60 * 1000L));
		pool.setTimeBetweenEvictionRunsMillis(Setting.getLong(
				"view.role.cache.sweepInterval", 30 * 1000L));
		pool.setMaxWait(Setting.getLong("view.role.cache.maxWait", 30 * 1000L));
		pool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
		pool.setTestOnBorrow(true);
		pool.setTestWhileIdle(true);
	}

	public RoleConfig getRoleConfig(String viewName, String roleName) {
		CachableFileWrapper fileWrapper = null;
		RolesConfig rolesConfig = null;

		try {
			// The wrapper is returned right after its RolesConfig is read, and any pool failure is
			// logged and yields null.
			fileWrapper = (CachableFileWrapper) pool.borrowObject(viewName);
			rolesConfig = (RolesConfig) fileWrapper.getObject();
			pool.returnObject(viewName, fileWrapper);
		} catch (Exception e) {
			Log.error(e);
		}

		if (rolesConfig != null) {
			// Each call builds a new RoleConfig, so the templates are merged again every time.
			return rolesConfig.getRoleConfig(roleName);
		} else {
			return null;
		}
	}
}

/*
 * Keeps static state: a keyed pool of Module instances, whose key is the ModuleConfig, and a
 * ModuleConfigManager that maps module names to configs. init() must run before any other method,
 * because both fields stay null until it does. getModule resolves a name to its config, borrows a
 * module for that config and immediately returns it to the pool, so the caller holds an instance
 * the pool again counts as idle.
 */
package com.brivavia.dorado.module;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.module.config.ModuleConfig;
import com.brivavia.dorado.module.config.ModuleConfigManager;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * 模块管理器。
 * <p>
 * 模块管理器维护了一个模块池用于模块的申请和缓存。
 * </p>
 * 
 */
public class ModuleManager {
    public static final String MODULES_ATTRIBUTE_KEY = "com.brivavia.dorado.modules";
    private static GenericKeyedObjectPool modulePool;
    private static ModuleConfigManager moduleConfigManager;

    public static synchronized void init() {
        modulePool = new GenericKeyedObjectPool(
                new PoolableModuleFactory());
        moduleConfigManager = new ModuleConfigManager();
        // Pool limits come from Setting and default to 1000 idle and 1000 active instances per
        // key.
        modulePool.setMaxIdle(Setting.getInt("module.cache.maxIdle", 1000));
        modulePool.setMaxActive(Setting.getInt("module.cache.maxActive", 1000));
        // An idle module becomes eligible for eviction after 30000 ms by default, and the evictor
        // runs every 30000 ms.
        modulePool.setMinEvictableIdleTimeMillis(Setting.getLong(
                "module.cache.timeout", 30000L));
        modulePool.setTimeBetweenEvictionRunsMillis(Setting.getLong(
                "module.cache.sweepInterval", 30000L));
        // With the BLOCK action, a borrow on an exhausted key waits up to maxWait (30000 ms by
        // default) and then fails.
        modulePool.setMaxWait(Setting
                .getLong("module.cache.maxWait", 30000L));
        modulePool
                .setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
        // Instances are validated through the pool factory when borrowed and while idle.
        modulePool.setTestOnBorrow(true);
        modulePool.setTestWhileIdle(true);
    }

    public static GenericKeyedObjectPool getModulePool() {
        return modulePool;
    }

    public static ModuleConfig getModuleConfig(String moduleName) {
        return moduleConfigManager
                .getModuleConfig(moduleName);
    }

    private static Module borrowModule(String moduleName) throws Exception {
        ModuleConfig moduleConfig = getModuleConfig(moduleName);
        return borrowModule(moduleConfig);
    }

    private static Module borrowModule(ModuleConfig moduleConfig)
            throws Exception {
        // The config object itself is the pool key, so which pooled instances are shared depends
        // on ModuleConfig's equals and hashCode.
        return (Module) modulePool.borrowObject(moduleConfig);
    }

    private static void returnModule(Module module) throws Exception {
        // Returns under module.getConfig(), which has to be the key the module was borrowed with.
        modulePool.returnObject(module.getConfig(), module);
    }

    /**
     * An unknown name fails in whatever way the config lookup and the pool factory handle it, and
     * that failure reaches the caller as the exception.
     */
    public static Module getModule(String moduleName) throws Exception {
        Module module = borrowModule(moduleName);
        returnModule(module);
        return module;
    }

    public static Module getModule(ModuleConfig moduleConfig) throws Exception {
        Module module = borrowModule(moduleConfig);
        returnModule(module);
        return module;
    }
}

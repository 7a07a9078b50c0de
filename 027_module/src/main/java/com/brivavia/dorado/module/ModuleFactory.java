package com.brivavia.dorado.module;

import com.brivavia.dorado.module.config.ModuleConfig;

/**
 * 模块工厂类。
 * 
 */
public interface ModuleFactory {
    /**
     * 生成一个模块。
     * 
     * @param config
     *            模块配置
     * @return Module
     */
    Module createModule(ModuleConfig config);

}

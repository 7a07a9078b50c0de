package com.brivavia.dorado.module;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.module.config.ModuleConfig;

/**
 * Instances are pooled per ModuleConfig by ModuleManager and reused across callers, so per-request
 * state should not be kept in fields.
 */
public interface Module {

    /**
     * In ModuleSupport this creates the shared DatasetFactory on first call; getDataset depends on
     * it.
     */
    void activate() throws Exception;

    void passivate() throws Exception;

    /**
     * The name is part of every dataset cache key and every commit-time key.
     */
    String getName();

    void setName(String name);

    void setConfig(ModuleConfig config);

    ModuleConfig getConfig();

    /**
     * 返回当前模块中的所有数据集的ID。
     */
    String[] datasets();

    /**
     * 返回指定ID的数据集，并选择是否装载数据。
     * <p>
     * 该方法会优先从数据集池中提取指定的数据集。
     * 
     * @param id
     *            指定数据集的ID。
     * @param loadData
     *            是否装载数据。
     */
    Dataset getDataset(String id, boolean loadData);

    /**
     * 返回指定ID的数据集和其参数定义列表，并选择是否装载数据。
     * <p>
     * 该方法会优先从数据集池中提取指定的数据集。
     * 
     * @param id
     *            指定数据集的ID。
     * @param loadData
     *            是否装载数据。
     * @param parameters
     *            参数定义列表。
     * @return 数据集
     */
    Dataset getDataset(String id, boolean loadData, ParameterSet parameters);

    /**
     * 返回指定ID的数据集，并选择是否装载数据以及其每页中的记录数、记录页号以及参数定义列表。
     * <p>
     * 该方法会优先从数据集池中提取指定的数据集。
     * 
     * @param id
     *            指定数据集的ID。
     * @param loadData
     *            是否装载数据。
     * @param pageSize
     *            每页中的记录数。
     * @param pageIndex
     *            装载记录的页号。
     * @param parameters
     *            参数定义列表。
     */
    Dataset getDataset(String id, boolean loadData, int pageSize,
            int pageIndex, ParameterSet parameters);
}

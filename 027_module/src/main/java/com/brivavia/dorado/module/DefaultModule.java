/*
 * Makes ModuleSupport attach one listener to each newly built dataset. After a load the listener
 * resolves lookup fields. After an update it stores a TimestampUtil value under
 * "moduleName$datasetId" in the shared datasetUpdateInfos map, so later getDataset calls drop
 * older cached copies. Loading and committing otherwise use ModuleSupport's defaults.
 */
package com.brivavia.dorado.module;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DatasetListener;
import com.brivavia.dorado.data.utils.TimestampUtil;

public abstract class DefaultModule extends ModuleSupport {
    private static final char SEPERATOR = '$';

    // 装载后处理lookup，提交后记录数据集的最后提交时间
    private DatasetListener datasetListener = new DatasetListener() {
        public void onInit(Dataset dataset) throws Exception {
        }

        public boolean beforeCreateFields(Dataset dataset) throws Exception {
            return true;
        }

        public void afterCreateFields(Dataset dataset) throws Exception {
        }

        public boolean beforeLoadData(Dataset dataset) throws Exception {
            return true;
        }

        public void afterLoadData(Dataset dataset) throws Exception {
            dataset.processLookup();
        }

        public boolean beforeUpdateData(Dataset dataset) throws Exception {
            return true;
        }

        public void afterUpdateData(Dataset dataset) throws Exception {
            ModuleSupport.datasetUpdateInfos.put(DefaultModule.this.getName()
                    + SEPERATOR + dataset.getId(), new Long(
                    TimestampUtil.next()));
        }
    };

    /**
     * 初始化某个数据集。
     * <p>
     * 该方法在数据集通过
     * {@link ModuleSupport#getDataset(String, boolean, int, int, ParameterSet)}
     * 方法取得数据集之后调用。缺省的实现会为数据集添加监听器。
     * <p>
     * 需要注意的是，由于一个模块会被重复使用，本方法有可能被调用多次。因此本方法的实现应考虑数据集多次初始化的情况。
     * 
     * @param dataset
     *            数据集本身。
     * @throws Exception
     */
    protected void initDataset(Dataset dataset) throws Exception {
        // Runs only for a dataset that createDatasetFromConfig has just created, before loadData,
        // so the load already triggers afterLoadData.
        dataset.addDatasetListener(datasetListener);
    }

}

/*
 * Builds on ModuleSupport by attaching a listener to every dataset it builds: after a load the
 * listener resolves lookups, and after an update it records a commit stamp. It then passes each
 * dataset to context-aware initDataset and loadData hooks. update() applies an UpdateBatch in a
 * fixed order. It fetches each dataset named in the batch, hands every record to the batch
 * together with the id-to-dataset map, and asks updateData which datasets to commit through a flag
 * property. Only the flagged datasets go to doUpdate. Each commit stamp is written into the shared
 * datasetUpdateInfos map, and ModuleSupport uses it to discard cached copies that are older than
 * the last commit.
 */
package com.brivavia.dorado.module;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DatasetListener;
import com.brivavia.dorado.data.utils.TimestampUtil;
import com.brivavia.dorado.module.update.DatasetInfo;
import com.brivavia.dorado.module.update.RecordInfo;
import com.brivavia.dorado.module.update.UpdateBatch;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@link Module}的抽象实现，负责数据集的初始化、装载与提交。
 * 
 */
public abstract class AbstractModule extends ModuleSupport {
    /**
     * Dataset property that acts as a per-update commit flag. update() sets it to false, the
     * default updateData sets it to true, and datasets still false are dropped before doUpdate.
     */
    private static final String ATTRIBUTE_UPDATE_NEEDED = "__updateNeeded";
    /**
     * Joins module name and dataset id into the datasetUpdateInfos key, e.g. module "order" and
     * dataset "dsItems" give "order$dsItems". It must match the separator ModuleSupport uses when
     * reading that map.
     */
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

        // Stores a fresh TimestampUtil value under "moduleName$datasetId". A later
        // createDatasetFromConfig compares it with a cached dataset's timestamp() and rebuilds the
        // dataset if the cache is older.
        public void afterUpdateData(Dataset dataset) throws Exception {
            ModuleSupport.datasetUpdateInfos.put(AbstractModule.this.getName()
                    + SEPERATOR + dataset.getId(), new Long(
                    TimestampUtil.next()));
        }
    };

    /**
     * 初始化某个数据集。
     * <p>
     * 该方法在数据集通过{@link #getDataset(String, boolean)}方法取得数据集之后调用。缺省的实现为空。
     * <p>
     * 需要注意的是，由于一个模块会被重复使用，本方法有可能被调用多次。因此本方法的实现应考虑数据集多次初始化的情况。
     * 
     * @param context
     *            Dorado context.
     * @param id
     *            数据集ID。
     * @param dataset
     *            数据集本身。
     * @throws Exception
     */
    protected void initDataset(DoradoContext context, String id,
            Dataset dataset) throws Exception {
    }

    /**
     * Overrides the ModuleSupport hook, which createDatasetFromConfig calls before loading. The
     * listener is added first so the coming load fires afterLoadData, and then the context-aware
     * hook runs.
     */
    protected void initDataset(Dataset dataset) throws Exception {
        dataset.addDatasetListener(datasetListener);
        initDataset(DoradoContext.getContext(), dataset.getId(), dataset);
    }

    /**
     * 装载数据到一个数据集。
     * 
     * @param context
     * @param id
     * @param dataset
     * @throws Exception
     */
    protected void loadData(DoradoContext context, String id, Dataset dataset)
            throws Exception {
        // Default full load. Subclasses override this to load differently per dataset id.
        dataset.load(true);
    }

    /**
     * Replaces ModuleSupport's version. With true it routes to the overridable context hook; with
     * false it calls load(false) instead of only creating fields.
     */
    protected void loadData(Dataset dataset, boolean loadData) throws Exception {
        if (loadData) {
            loadData(DoradoContext.getContext(), dataset.getId(), dataset);
        } else {
            dataset.load(false);
        }
    }

    /**
     * 由于每个{@link AbstractModule}在被重复使用时本方法可能会被调用多次。<br>
     * 本方法会判断所有需要提交的数据集。并调用{@link #doUpdate(DoradoContext, ObjectCollection)}
     * 方法来完成数据集的提交操作。<br>
     * 在某个数据集提交前，本方法会调用{@link #updateData(DoradoContext, String, Dataset)}
     * 方法，<br>
     * 实现类可以在该方法中检查某个数据集，并指定是否进行提交动作。
     */
    public void update(DoradoContext context, UpdateBatch batch)
            throws Exception {
        Log.debug("Module.update() Start. [" + getConfig() + "]");

        // 仅需要提交的数据集
        ObjectCollection datasets = new ObjectList();

        // 取得需要处理的数据集
        Map map = batch.getDatasets();
        // Collects the batch's datasets keyed by id. getDataset(id, false) can return an instance
        // already in the scope's cache, so the batch changes go into that cached instance.
        Iterator InfoIt = map.values().iterator();
        while (InfoIt.hasNext()) {
            DatasetInfo datasetInfo = (DatasetInfo) InfoIt.next();
            String id = datasetInfo.getId();
            Dataset dataset = getDataset(id, false);
            datasets.add(id, dataset);
        }

        List records = batch.getRecords();
        Map datasetMap = datasets.map();
        int rcount = records.size();
        // Every record is handed to the batch with the id-to-dataset map before any updateData
        // call runs, so the hooks run after all records have been passed on.
        for (int i = 0; i < rcount; i++) {
            RecordInfo recordInfo = (RecordInfo) records.get(i);
            batch.update(datasetMap, recordInfo);
        }

        int dcount = datasets.size();
        for (int i = 0; i < dcount; i++) {
            Dataset dataset = (Dataset) datasets.get(i);
            String id = (String) datasets.getKey(i);
            // The flag is reset first because a cached, reused dataset may still carry true from
            // an earlier update.
            dataset.properties().setBoolean(ATTRIBUTE_UPDATE_NEEDED, false);
            updateData(context, id, dataset);
        }

        // 删除那些不需要提交的数据集
        for (int i = dcount - 1; i >= 0; i--) {
            Dataset dataset = (Dataset) datasets.get(i);
            if (!dataset.properties().getBoolean(ATTRIBUTE_UPDATE_NEEDED)) {
                datasets.remove(i);
            }
        }
        // Receives only flagged datasets, which may be none.
        doUpdate(context, datasets);

        Log.debug("Module.update() End. [" + getConfig() + "]");
    }

    /**
     * 对需要提交的数据集进行提交操作。<br>
     * 缺省的实现会提交数据集，并设定数据集最后的提交时间。
     * 
     * @param context
     *            Dorado Context。
     * @param datasets
     *            需要提交的数据集集合。
     * @throws Exception
     */
    protected void doUpdate(DoradoContext context, ObjectCollection datasets)
            throws Exception {
        // Commits in collection order. An exception from one update() stops the loop, so later
        // datasets are neither committed nor stamped.
        int dcount = datasets.size();
        for (int i = 0; i < dcount; i++) {
            Dataset dataset = (Dataset) datasets.get(i);
            String id = (String) datasets.getKey(i);
            dataset.update();
            datasetUpdateInfos.put(getName() + SEPERATOR + id, new Long(
                    TimestampUtil.next()));
        }
    }

    /**
     * 当某个数据集需要进行提交操作前调用。<br>
     * 实现类需要检查当前的数据集需要执行提交动作则调用super.updateData()方法。<br>
     * 在不执行提交动作的情况下本方法不需要进行任何操作。
     * 
     * @param context
     *            Dorado Context。
     * @param id
     *            数据集ID。
     * @param dataset
     *            数据集本身。
     * @throws Exception
     */
    protected void updateData(DoradoContext context, String id, Dataset dataset)
            throws Exception {
        // The default marks every dataset for commit. An override that skips super.updateData
        // leaves the flag false, and update() then drops the dataset.
        dataset.properties().setBoolean(ATTRIBUTE_UPDATE_NEEDED, true);
    }
}

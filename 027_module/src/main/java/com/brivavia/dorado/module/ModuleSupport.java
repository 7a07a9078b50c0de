/*
 * Implements Module by building datasets from its config's XML nodes and caching them in a pool
 * picked by each node's "scope". Request scope uses a HashMap in request attributes. Session and
 * application scopes use an ehcache Cache or a HashCacheManager, depending on a setting.
 * getDataset normalizes paging and parameters, then builds a cache key from module name, id, load
 * flag, page size, page index and parameters. A cached dataset is reused unless the shared
 * datasetUpdateInfos map holds a later commit stamp for it. Otherwise the static DatasetFactory,
 * created in doActivate, builds the dataset. It is then initialized, its lookup fields are wired,
 * paging is applied, the initDataset and loadData hooks run, and it is cached with its timeout.
 */
package com.brivavia.dorado.module;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HashKeyUtil;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.cache.CacheManager;
import com.brivavia.dorado.common.cache.HashCacheManager;
import com.brivavia.dorado.common.cache.SimpleCacheWrapper;
import com.brivavia.dorado.common.ehcache.Cache;
import com.brivavia.dorado.common.ehcache.CacheProperties;
import com.brivavia.dorado.common.ehcache.EHCacheManagerUtils;
import com.brivavia.dorado.common.ehcache.ElementWrapper;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.common.monitor.ProcessInfo;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DatasetFactory;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.module.config.ModuleConfig;
import com.brivavia.dorado.utils.DoradoRuntimeException;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.lang.StringUtils;

/**
 * 提供{@link Module}接口的抽象实现。
 * 
 */
public abstract class ModuleSupport implements Module {
    /**
     * The same attribute key is used for request, session and application pools; only the scope
     * argument keeps them apart.
     */
    private static final String REQUEST_DATASET_POOL_KEY = "com.brivavia.dorado.data.DatasetPool";
    /**
     * Shared by every module and null until the first doActivate, so datasets cannot be created
     * before a module has been activated.
     */
    private static DatasetFactory datasetFactory;

    private String name;
    private ModuleConfig config;
    /**
     * Cache timeout in milliseconds, 120000 (two minutes) by default. A dataset node's "timeout"
     * attribute overrides it.
     */
    private long defaultDatasetTimeout = Setting.getLong(
            "module.dataset.cache.defaultTimeout", 120 * 1000);

    private static final char SEPERATOR = '$';

    /**
     * Static and shared by all modules. It maps "moduleName$datasetId" to the last commit time in
     * dataset timestamps (TimestampUtil), so it compares with Dataset.timestamp().
     */
    static Map datasetUpdateInfos = new HashMap();

    /**
     * Paired with finalize to keep a live-instance count of modules in PerformanceLogger.
     */
    public ModuleSupport() {
        PerformanceLogger.increaseInstanceCount(Module.class);
    }

    protected void finalize() throws Throwable {
        PerformanceLogger.decreaseInstanceCount(Module.class);
        super.finalize();
    }

    public void activate() throws Exception {
        doActivate();
    }

    /**
     * Only the exact strings "request" and "session" are matched. Any other value, including a
     * misspelled one, selects the application pool.
     */
    private Object getDatasetPool(DoradoContext context, String scope) {
        Object datasetPool;
        if ("request".equals(scope)) {
            datasetPool = doGetRequestDatasetPool(context);
        } else if ("session".equals(scope)) {
            datasetPool = doGetSessionDatasetPool(context);
        } else {
            datasetPool = doGetApplicationDatasetPool(context);
        }
        return datasetPool;
    }

    /**
     * Created lazily and stored in the request, so every dataset fetched later in the same request
     * uses this map.
     */
    private Map doGetRequestDatasetPool(DoradoContext context) {
        Map datasetPool = (Map) context.getAttribute(
                DoradoContext.REQUEST, REQUEST_DATASET_POOL_KEY);
        if (datasetPool == null) {
            datasetPool = new HashMap();
            context.setAttribute(DoradoContext.REQUEST,
                    REQUEST_DATASET_POOL_KEY, datasetPool);
        }
        return datasetPool;
    }

    /**
     * Synchronized on this module, and created on first use. If ehcache creation throws, the trace
     * is printed and the pool stays null. The cache helpers match no branch for null, so datasets
     * are then built without being cached.
     */
    private synchronized Object doGetSessionDatasetPool(DoradoContext context) {
        Object datasetPool = context.getAttribute(DoradoContext.SESSION,
                REQUEST_DATASET_POOL_KEY);
        if (datasetPool == null) {
            // Both cache kinds are capped at module.dataset.cache.maxCount entries, 5000 by
            // default.
            int maxElementsInMemory = Setting.getInt(
                    "module.dataset.cache.maxCount", 5000);
            if (Setting.getBoolean("ehcacheEnabled")) {
                CacheProperties cacheProperties = new CacheProperties();
                cacheProperties.setName("DatasetSessionCache");
                cacheProperties.setMaxElementsInMemory(maxElementsInMemory);

                try {
                    Cache cache = EHCacheManagerUtils
                            .createUnmanagedCache(cacheProperties);
                    datasetPool = cache;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The HashCacheManager sweeps every 30000 ms by default.
                long interval = Setting.getLong(
                        "module.dataset.cache.sweepInterval", 30 * 1000);
                CacheManager cacheManager = new HashCacheManager(interval);
                cacheManager.setMaxCacheSize(maxElementsInMemory);
                datasetPool = cacheManager;
            }
            context.setAttribute(DoradoContext.SESSION,
                    REQUEST_DATASET_POOL_KEY, datasetPool);
        }
        return datasetPool;
    }

    private synchronized Object doGetApplicationDatasetPool(
            DoradoContext context) {
        Object datasetPool = context.getAttribute(
                DoradoContext.APPLICATION, REQUEST_DATASET_POOL_KEY);
        if (datasetPool == null) {
            int maxElementsInMemory = Setting.getInt(
                    "module.dataset.cache.maxCount", 5000);
            if (Setting.getBoolean("ehcacheEnabled")) {
                // Uses a fixed cache name. The pool stored in application scope is shared by all
                // modules and keeps them apart only through the module name in each cache key.
                String cacheName = "com.brivavia.dorado.module.DatasetCache";
                CacheProperties cacheProperties = new CacheProperties();
                cacheProperties.setName(cacheName);
                cacheProperties.setMaxElementsInMemory(maxElementsInMemory);

                try {
                    Cache cache = EHCacheManagerUtils
                            .createUnmanagedCache(cacheProperties);
                    datasetPool = cache;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                long interval = Setting.getLong(
                        "module.dataset.cache.sweepInterval", 30 * 1000);
                CacheManager cacheManager = new HashCacheManager(interval);
                cacheManager.setMaxCacheSize(maxElementsInMemory);
                datasetPool = cacheManager;
            }
            context.setAttribute(DoradoContext.APPLICATION,
                    REQUEST_DATASET_POOL_KEY, datasetPool);
        }
        return datasetPool;
    }

    protected void doActivate() throws Exception {
        // Loads the factory class named by the "data.datasetFactory" setting once, and later
        // activations of any module reuse it.
        if (datasetFactory == null) {
            String datasetFactoryClassName = Setting
                    .getString("data.datasetFactory");
            Class datasetFactoryClass = Class.forName(datasetFactoryClassName);
            datasetFactory = (DatasetFactory) datasetFactoryClass.newInstance();
        }
    }

    public void passivate() throws Exception {
        doPassivate();
    }

    protected void doPassivate() throws Exception {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfig(ModuleConfig config) {
        this.config = config;
    }

    public ModuleConfig getConfig() {
        return config;
    }

    /**
     * Ids are returned in the order of the config's dataset nodes.
     */
    public String[] datasets() {
        ObjectCollection datasetNodes = config.getDatasetNodes();
        String[] ids = new String[datasetNodes.size()];
        for (int i = 0; i < ids.length; i++) {
            XmlNode node = (XmlNode) datasetNodes.get(i);
            ids[i] = node.getAttribute("id");
        }
        return ids;
    }

    public Dataset getDataset(String id, boolean loadData) {
        // The defaults are page size 0, page index 1 and no parameters.
        return getDataset(id, loadData, 0, 1, null);
    }

    public Dataset getDataset(String id, boolean loadData,
            ParameterSet parameters) {
        return getDataset(id, loadData, 0, 1, parameters);
    }

    public Dataset getDataset(String id, boolean loadData, int pageSize,
            int pageIndex, ParameterSet parameters) {
        return createDataset(id, loadData, pageSize, pageIndex,
                parameters);
    }

    /**
     * Normalizes inputs before building the cache key. A negative pageSize becomes 0, a pageIndex
     * of 0 or less becomes 1, and null parameters become NULL_INSTANCE. For example, (-5, 0, null)
     * becomes (0, 1, NULL_INSTANCE), so these calls share one cache entry.
     */
    protected Dataset createDataset(String id, boolean loadData, int pageSize,
            int pageIndex, ParameterSet parameters) {
        if (pageSize < 0) {
            pageSize = 0;
        }
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        if (parameters == null) {
            parameters = ParameterSet.NULL_INSTANCE;
        }
        return createDatasetFromConfig(id, loadData, pageSize,
                pageIndex, parameters);
    }

    /**
     * Dispatches on the pool's runtime type, with Cache checked before Map and CacheManager. Null
     * or any other type yields null, which means a cache miss.
     */
    private Dataset getDatasetCache(Object cacheManager, Object cacheKey) {
        Dataset dataset = null;
        if (cacheManager instanceof Cache) {
            Cache cache = (Cache) cacheManager;
            dataset = (Dataset) cache.getCachedValue(cacheKey);
        } else if (cacheManager instanceof Map) {
            Map map = (Map) cacheManager;
            dataset = (Dataset) map.get(cacheKey);
        } else if (cacheManager instanceof CacheManager) {
            CacheManager realCacheManager = (CacheManager) cacheManager;
            SimpleCacheWrapper wrapper = (SimpleCacheWrapper) realCacheManager
                    .get(cacheKey);
            if (wrapper != null) {
                dataset = (Dataset) wrapper.getObject();
            }
        }
        return dataset;
    }

    private void deleteDatasetCache(Object cacheManager, Object cacheKey) {
        if (cacheManager instanceof Cache) {
            Cache cache = (Cache) cacheManager;
            cache.removeElement(cacheKey, true);
        } else if (cacheManager instanceof Map) {
            Map map = (Map) cacheManager;
            map.remove(cacheKey);
        } else if (cacheManager instanceof CacheManager) {
            CacheManager realCacheManager = (CacheManager) cacheManager;
            realCacheManager.delete(cacheKey);
        }
    }

    /**
     * timeout is in milliseconds. For ehcache it is cast to int and divided into seconds of
     * timeToIdle, e.g. 120000 becomes 120. The request Map ignores it, and a CacheManager receives
     * it through SimpleCacheWrapper.
     */
    private void addDatasetCache(Object cacheManager, Object cacheKey,
            Dataset dataset, long timeout) {
        if (cacheManager instanceof Cache) {
            Cache cache = (Cache) cacheManager;
            ElementWrapper element = cache.createElementWrapper(cacheKey,
                    dataset);
            try {
                element.setProperty("timeToIdle", new Integer(
                        (int) timeout / 1000));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cache.putElement(element, true);
        } else if (cacheManager instanceof Map) {
            Map map = (Map) cacheManager;
            map.put(cacheKey, dataset);
        } else if (cacheManager instanceof CacheManager) {
            CacheManager realCacheManager = (CacheManager) cacheManager;
            SimpleCacheWrapper wrapper = new SimpleCacheWrapper(dataset, timeout);
            realCacheManager.add(cacheKey, wrapper);
        }
    }

    private Dataset createDatasetFromConfig(String id, boolean loadData,
            int pageSize, int pageIndex, ParameterSet parameters) {
        // Needs config to be set; datasets() and every getDataset call depend on it.
        XmlNode node = config.getDatasetNode(id);
        // A missing node is thrown to the caller, as are the failures below, which are also
        // logged.
        if (node == null) {
            throw new DoradoRuntimeException("Can not found configurature for '"
                    + id + "'!");
        }

        Dataset dataset = null;
        Object cacheKey = getCacheKey(id, loadData, pageSize, pageIndex,
                parameters);

        DoradoContext context = DoradoContext.getContext();

        // A node without a "scope" attribute is cached per request.
        String scope = StringUtils.defaultString(node.getAttribute("scope"),
                "request");
        Object datasetPool = getDatasetPool(context, scope);

        try {
            // lastUpdateTime stays 0 when no commit has been recorded, so any cached copy is
            // fresh. With a recorded stamp of 500 and a cached timestamp() of 480, the copy is
            // removed and rebuilt; with 500 and 520 it is returned as is.
            long lastUpdateTime = 0;
            Long updateInfo = (Long) datasetUpdateInfos
                    .get(name + SEPERATOR + id);
            if (updateInfo != null) {
                lastUpdateTime = updateInfo.longValue();
            }

            dataset = getDatasetCache(datasetPool, cacheKey);
            if (dataset != null) {
                if (lastUpdateTime <= dataset.timestamp()) {
                    return dataset;
                }
                deleteDatasetCache(datasetPool, cacheKey);
                dataset = null;
            }

            long start = System.currentTimeMillis();
            // The node's "type" attribute decides which Dataset implementation the factory
            // returns.
            dataset = datasetFactory.createDataset(node
                    .getAttribute("type"));
            dataset.setId(id);
            dataset.init(context, node);

            // Lookup fields are wired before parameters, paging and loading. The lookup datasets
            // are loaded at once and may come from other modules.
            initLookupFields(dataset);
            if (parameters != null) {
                dataset.parameters().assign(parameters);
            }
            if (pageSize >= 0) {
                dataset.setPageSize(pageSize);
            }
            if (pageIndex > 0) {
                dataset.setPageIndex(pageIndex);
            }
            // initDataset runs before loadData, so listeners that subclasses add see the load.
            initDataset(dataset);
            loadData(dataset, loadData);

            long timeout = node.getAttributeLong("timeout",
                    defaultDatasetTimeout);
            // Only a fully built and loaded dataset reaches the cache. An exception in an earlier
            // step skips caching.
            addDatasetCache(datasetPool, cacheKey, dataset, timeout);

            // The measured time covers creation, initialization and loading, and is logged as
            // "moduleName.datasetId" with its scope.
            long spentTime = System.currentTimeMillis() - start;
            ProcessInfo process = PerformanceLogger.log("dataset", name + "."
                    + id, spentTime);
            if (process != null) {
                process.setDescription("Scope: " + scope);
            }
        } catch (LoadXmlPropertyException ex) {
            Log.error(ex);
            throw new DoradoRuntimeException("Can not create dataset '" + id
                    + "': " + ex.getMessage());
        } catch (Exception ex) {
            Log.error(ex);
            throw new DoradoRuntimeException("Can not create dataset '" + id
                    + "': " + ex.getMessage());
        }
        // Errors are logged and then thrown to the caller, so only a fully set up dataset is
        // returned.
        return dataset;
    }

    protected void initDataset(Dataset dataset) throws Exception {
    }

    /**
     * Default behaviour: either load records, or only create the fields so the structure exists
     * without data.
     */
    protected void loadData(Dataset dataset, boolean loadData) throws Exception {
        if (loadData) {
            dataset.load();
        } else {
            dataset.createFields();
        }
    }

    /**
     * MultiKey compares element by element, so getDataset("ds", true) and getDataset("ds", false)
     * are cached apart. Two calls share an entry only when their parameter sets are equal.
     */
    private Object getCacheKey(String id, boolean loadData, int pageSize,
            int pageIndex, ParameterSet parameters) {
        return new MultiKey(new Object[] { name, id,
                VariantHelper.toObject(loadData),
                VariantHelper.toObject(pageSize),
                VariantHelper.toObject(pageIndex), parameters });
    }

    /**
     * Holds a per-dataset memo keyed by lookup module and dataset name, so several lookup fields
     * that point at the same source share one loaded dataset. An empty lookupModule means this
     * module; other modules are obtained through ModuleManager.
     */
    private void initLookupFields(Dataset dataset) {
        Map lkDatasets = new HashMap();
        int fcount = dataset.getFieldCount();
        for (int i = 0; i < fcount; i++) {
            Field field = dataset.getField(i);
            if (field instanceof LookupField) {
                try {
                    MetaData properties = field.properties();
                    String lookupModule = properties.getString("lookupModule");
                    String lookupDataset = properties
                            .getString("lookupDataset");

                    String hashKey = HashKeyUtil.arrayToStringKey(new Object[] {
                            lookupModule, lookupDataset });
                    Dataset ldDataset = (Dataset) lkDatasets.get(hashKey);
                    if (ldDataset == null) {
                        Module lm = this;
                        if (StringHelper.isNotEmpty(lookupModule)) {
                            // This needs ModuleManager.init() to have run, because it uses the
                            // static module pool.
                            lm = ModuleManager.getModule(lookupModule);
                        }
                        ldDataset = lm.getDataset(lookupDataset, true);
                        lkDatasets.put(hashKey, ldDataset);
                    }
                    ((LookupField) field).setLookupDataset(ldDataset);
                } catch (Exception ex) {
                    // A failure affects only this field: it is logged, the field keeps no lookup
                    // dataset, and the remaining fields are still processed.
                    Log.error(ex);
                }
            }
        }
    }
}

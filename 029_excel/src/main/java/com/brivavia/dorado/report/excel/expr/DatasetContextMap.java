/*
 * Exposes a dataset to runtime expressions as a map whose every key yields a FieldContextBean for
 * the field of that name. It also gives record counts read from the "$count" accumulator in the
 * context attribute "stat.<dataset id>".
 */
package com.brivavia.dorado.report.excel.expr;

import com.brivavia.dorado.common.rtexpr.impl.AbstractContextMap;
import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.HashMap;
import java.util.Map;

public class DatasetContextMap extends AbstractContextMap {
	private ViewDataset dataset;
	private Context context;
	private Map beanCache = new HashMap();

	public DatasetContextMap(ViewDataset dataset, Context context) {
		this.dataset = dataset;
		this.context = context;
	}

	public ViewDataset getDataset() {
		return dataset;
	}

	public Object get(Object key) {
		// Beans are cached per key, so repeated lookups in one map share one bean and its resolved
		// dictionary.
		FieldContextBean bean = (FieldContextBean) this.beanCache.get(key);
		if (bean == null) {
			bean = new FieldContextBean(this.dataset, String.valueOf(key),
					this.context);
			this.beanCache.put(key, bean);
		}
		return bean;
	}

	protected Accumulator getAccumulator() {
		Map statMap = (Map) this.context.getAttribute("stat."
				+ this.dataset.getId());
		Accumulator accumulator = null;
		if (statMap != null) {
			accumulator = (Accumulator) statMap.get("$count");
		}
		return accumulator;
	}

	public int getCount(boolean reset) {
		return getCount(null, reset);
	}

	/**
	 * Returns 0 when no statistics are stored; with reset, the count is read before it is zeroed.
	 */
	public int getCount(String name, boolean reset) {
		Accumulator accumulator = this.getAccumulator();
		if (accumulator != null) {
			int result = (int) accumulator.getValue(name);
			if (reset) {
				accumulator.reset(name);
			}
			return result;
		} else {
			return 0;
		}
	}
}

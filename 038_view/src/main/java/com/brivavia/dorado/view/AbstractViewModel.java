/*
 * Wires each view dataset to a shared listener that turns dataset events into overridable hooks.
 * initDataset registers the listener and then calls the id-based hook. doLoadData walks the
 * inherited dataset list and calls loadData for each one. Before each update, the listener calls
 * updateData and lets the update go on only if that hook set continueUpdateData. Lookup fields are
 * prepared before a load, and lookups are processed after it.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DatasetListener;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.view.data.ViewDataset;

/**
 * View模型的辅助类，提供了View模型初始化方法。
 * 
 */
public abstract class AbstractViewModel extends ViewModelSupport {
	/**
	 * Shared between updateData and the listener's beforeUpdateData. It is reset to false before
	 * every hook call, so it only carries the answer of that one call.
	 */
	private boolean continueUpdateData;

	/**
	 * One listener instance is added to every dataset passed to initDataset, so all datasets of
	 * this model share it.
	 */
	private DatasetListener datasetListener = new DatasetListener() {
		public void onInit(Dataset dataset) throws Exception {
		}

		public boolean beforeCreateFields(Dataset dataset) throws Exception {
			return true;
		}

		public void afterCreateFields(Dataset dataset) throws Exception {
		}

		public boolean beforeLoadData(Dataset dataset) throws Exception {
			initLookupFields(dataset);
			return true;
		}

		public void afterLoadData(Dataset dataset) throws Exception {
			dataset.processLookup();
		}

		public boolean beforeUpdateData(Dataset dataset) throws Exception {
			// With an override of updateData that does not call super, the flag stays false,
			// beforeUpdateData returns false, and the update of that dataset does not go on.
			continueUpdateData = false;
			updateData(dataset.getId(), (ViewDataset) dataset);
			return continueUpdateData;
		}

		public void afterUpdateData(Dataset dataset) throws Exception {
		}
	};

	/**
	 * The listener is added before the id hook runs, so the dataset already carries it when
	 * subclass code sees the dataset.
	 */
	protected void initDataset(ViewDataset dataset) throws Exception {
		dataset.addDatasetListener(datasetListener);
		initDataset(dataset.getId(), dataset);
	}

	protected void initDataset(String id, ViewDataset dataset)
			throws Exception {
		// do nothing
	}

	/**
	 * Processes the inherited datasets in list order; each entry is cast to ViewDataset.
	 */
	protected void doLoadData() throws Exception {
		int dcount = datasets.size();
		for (int i = 0; i < dcount; i++) {
			ViewDataset dataset = (ViewDataset) datasets.get(i);
			loadData(dataset.getId(), dataset);
		}
	}

	protected void loadData(String id, ViewDataset dataset) throws Exception {
		dataset.load(true);
	}

	/**
	 * The base hook approves the update; overrides must set continueUpdateData to true, or call
	 * super, to let it proceed.
	 */
	protected void updateData(String id, ViewDataset dataset)
			throws Exception {
		continueUpdateData = true;
	}

	/**
	 * Delegates the whole update to the superclass's doUpdateData with the same parameters.
	 */
	protected void doUpdate(ParameterSet parameters) throws Exception {
		super.doUpdateData(parameters);
	}
}

/*
 * Attaches a listener to each dataset that prepares lookup fields before a load and processes
 * lookups after it. The listener returns true from both the before-create and the before-update
 * checks, so neither step is ever held back. After attaching the listener, it defers to the
 * superclass's initDataset.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DatasetListener;
import com.brivavia.dorado.view.data.ViewDataset;

/**
 * View模型的默认实现。
 * 在通常情况下，如果需要简单实现一个view模型，使用此类较为方便。
 * 
 */
public class DefaultViewModel extends ViewModelSupport {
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
			// Unlike AbstractViewModel, there is no hook here that can stop an update.
			return true;
		}

		public void afterUpdateData(Dataset dataset) throws Exception {
		}
	};

	protected void initDataset(ViewDataset dataset) throws Exception {
		// The listener is added before the superclass initialisation runs on the dataset.
		dataset.addDatasetListener(datasetListener);
		super.initDataset(dataset);
	}
}

/*
 * Adds one shared static LookupDatasetListener to each dataset passed to initDataset, so those
 * datasets get their lookup fields filled after loading.
 */
package com.brivavia.mark.view.custom.lookup;

import com.brivavia.dorado.data.DatasetListener;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

public class LookupViewModel extends DefaultViewModel {
	
	private static final DatasetListener lookupDatasetListener = new LookupDatasetListener();

	@Override
	protected void initDataset(ViewDataset dataset) throws Exception {
		super.initDataset(dataset);
		dataset.addDatasetListener(lookupDatasetListener);
	}

}

/*
 * Base for view datasets that adds two behaviours. In view or report mode, data loads only when
 * auto-load is on. After an update, each record's detail datasets are also updated.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.RecordFilterFactory;
import com.brivavia.dorado.view.ViewModel;

import java.util.List;

public abstract class AbstractViewDataset extends ViewDatasetSupport {

	public AbstractViewDataset(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	@Override
	protected int internalLoad(boolean createFields, boolean loadData) throws Exception {
		int viewState = this.getViewModel().getState();
		// Example: loadData true in STATE_VIEW with autoLoadData false loads fields but no data.
		// In other view-model states the flag passes through unchanged.
		if (loadData && (viewState == ViewModel.STATE_VIEW || viewState == ViewModel.STATE_REPORT)) {
			loadData = this.isAutoLoadData();
		}

		return super.internalLoad(createFields, loadData);
	}

	protected void updateDetailDatasets() throws Exception {
		List detailLinks = this.getDetailLinks();
		int detailCount = detailLinks.size();
		for (int i = 0; i < detailCount; i++) {
			MasterDetailLink mdl = (MasterDetailLink) detailLinks.get(i);
			ViewDataset detailDataset = mdl.getDetailDataset();
			detailDataset.update();
		}
	}

	@Override
	protected void doUpdate() throws Exception {
		// After the inherited update, each record is visited under the "all" filter so its details
		// update. The default filter is restored even on failure.
		super.doUpdate();

		List detailLinks = this.getDetailLinks();
		int detailCount = detailLinks.size();

		if (detailCount > 0) {
			try {
				this.setRecordFilter(RecordFilterFactory.createRecordFilter("all"));
				this.moveFirst();
				while (!this.isLast()) {
					this.updateDetailDatasets();
					this.moveNext();
				}
			} finally {
				this.setRecordFilter(RecordFilterFactory.createRecordFilter("default"));
			}
		}
	}
}

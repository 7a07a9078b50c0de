/*
 * Collects the datasets and records of one update request, along with parameters and view
 * properties, and replays records into live Dataset objects. update inserts a row, writes the old
 * values in loading state, switches to ready and writes the new values. It then replays detail
 * records recursively and finally sets the row's record state. dispose empties every collection
 * the batch holds.
 */
package com.brivavia.dorado.module.update;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateBatch {
	private ObjectCollection datasets = new ObjectList();
	private List records = new ArrayList();
	private ParameterSet _parameters = new ParameterSet();
	private MetaData _viewProperties = new MetaData();

	public void addDataset(DatasetInfo dataset) {
		// Datasets are indexed by their own id, which update later uses to find the live dataset.
		datasets.add(dataset.getId(), dataset);
	}

	public DatasetInfo getDataset(String id) {
		return (DatasetInfo) datasets.get(id);
	}

	public Map getDatasets() {
		return datasets.map();
	}

	public void addRecord(RecordInfo record) {
		records.add(record);
	}

	public List getRecords() {
		return records;
	}

	public ParameterSet parameters() {
		return _parameters;
	}

	public MetaData viewProperties() {
		return _viewProperties;
	}

	/**
	 * Replays one record, then its detail records, into the dataset that the map holds under the
	 * id of recordInfo.getDataset(). The map must contain that dataset, and getDetailRecords()
	 * must not return null.
	 */
	public void update(Map datasets, RecordInfo recordInfo) {
		Dataset dataset = (Dataset) datasets.get(recordInfo.getDataset().getId());
		int oldState = dataset.getState();
		// Old values are written while the dataset is in loading state; the caller's state is
		// restored in finally even if a step throws.
		dataset.setState(Dataset.STATE_LOADING);
		try {
			dataset.insertRecord();

			VariantSet values = recordInfo.getOldValues();
			// Without old values, the new values are used for this first pass instead.
			if (values == null) {
				values = recordInfo.getNewValues();
			}
			if (values != null) {
				int count = values.count();
				for (int i = 0; i < count; i++) {
					String name = values.indexToName(i);
					// Names the dataset has no field for are skipped without error.
					if (dataset.getField(name) != null) {
						dataset.setValue(name, values.getValue(i));
					}
				}
			}
			// New values are written only after the switch to ready, on top of the old ones.
			dataset.setState(Dataset.STATE_READY);
			values = recordInfo.getNewValues();
			if (values != null) {
				int count = values.count();
				for (int i = 0; i < count; i++) {
					String name = values.indexToName(i);
					if (dataset.getField(name) != null) {
						dataset.setValue(values.indexToName(i), values
								.getValue(i));
					}
				}
			}

			// Detail records are replayed before this record's state is set, each into the dataset
			// named by its own DatasetInfo, so nesting depth sets recursion depth.
			List detailRecords = recordInfo.getDetailRecords();
			int dsize = detailRecords.size();
			for (int i = 0; i < dsize; i++) {
				RecordInfo detailRecord = (RecordInfo) detailRecords.get(i);
				update(datasets, detailRecord);
			}

			switch (recordInfo.getState()) {
				case Record.STATE_NEW:
					dataset.setRecordState(Record.STATE_NEW);
					break;
				case Record.STATE_DELETED:
					dataset.setRecordState(Record.STATE_DELETED);
					break;
				case Record.STATE_MODIFIED:
					dataset.setRecordState(Record.STATE_MODIFIED);
					break;
				// Any state code other than new, deleted or modified maps to STATE_NONE.
				default:
					dataset.setRecordState(Record.STATE_NONE);
					break;
			}
		} finally {
			dataset.setState(oldState);
		}
	}

	public void dispose() {
		datasets.removeAll();
		records.clear();
		_parameters.clear();
		_viewProperties.clear();
	}
}

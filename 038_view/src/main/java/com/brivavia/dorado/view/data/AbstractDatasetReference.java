/*
 * Presents another dataset's records as a view dataset, and writes changes made here back to that
 * dataset. Subclasses supply the source dataset twice: once for load and once for update. Loading
 * copies or merges the source's field definitions. It then wraps each source record in a reference
 * record and takes over the source's parameters, properties and paging. Updating replays local
 * records into the source in four passes by state. recordIdMap pairs each record queued into the
 * source with its local record, so values the source changes can be copied back; the map exists
 * only while doUpdate runs.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;
import com.brivavia.dorado.data.RecordFilterFactory;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.data.utils.TimestampUtil;
import com.brivavia.dorado.view.ViewModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractDatasetReference extends AbstractViewDataset {
	/**
	 * Keyed by the source record id as a Long, valued by the local record. It is created at the
	 * start of doUpdate, cleared after every flush to the source and set to null in its finally
	 * block, so the two map helpers work only during an update.
	 */
	private Map recordIdMap;

	public AbstractDatasetReference(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * insertRecord therefore yields RecordReference objects, which loadData relies on when it
	 * casts each inserted record.
	 */
	protected RecordFactory getRecordFactory() throws Exception {
		return new RecordReferenceFactory();
	}

	protected abstract Dataset doGetSourceDatasetForLoad(boolean createFields,
			boolean loadData) throws Exception;

	protected abstract Dataset doGetSourceDatasetForUpdate() throws Exception;

	@Override
	protected void doLoad(boolean createFields, boolean loadData)
			throws Exception {
		Dataset dataset = doGetSourceDatasetForLoad(createFields, loadData);

		// The source's object class is taken only when none is set here.
		if (getObjectClazz() == null) {
			setObjectClazz(dataset.getObjectClazz());
		}

		FieldSet fsRef = dataset.fieldSet();
		int fcount = fsRef.getCount();
		for (int i = 0; i < fcount; i++) {
			Field fieldRef = fsRef.getField(i);

			String name = fieldRef.getName();
			// A field that already exists keeps its own settings. Only a null label, a null
			// default value or an empty property is filled from the source, while properties are
			// always merged. A missing field is added only when createFields is true; otherwise it
			// is skipped.
			Field field = getField(name);
			if (field == null) {
				if (createFields) {
					Object o;
					// A dummy field in the source becomes a dummy field here too, so it keeps its
					// kind.
					if (fieldRef instanceof DummyField) {
						o = this.addDummyField(name);
					} else {
						o = this.addField(name);
					}
					((Field) o).setDataType(fieldRef.getDataType());
					((Field) o).setLabel(fieldRef.getLabel());
					((Field) o).setNullable(fieldRef.isNullable());
					((Field) o).setDefaultValue(fieldRef.getDefaultValue());
					((Field) o).setProperty(fieldRef.getProperty());

					((Field) o).properties().assign(fieldRef.properties());
				}
			} else {
				if (field.getLabel() == null) {
					field.setLabel(fieldRef.getLabel());
				}
				if (field.getDefaultValue() == null) {
					field.setDefaultValue(fieldRef.getDefaultValue());
				}
				if (StringUtils.isEmpty(field.getProperty())) {
					field.setProperty(fieldRef.getProperty());
				}
				field.properties().assign(fieldRef.properties());
			}
		}

		// Records are loaded before paging is copied; the paging values are the ones the source
		// reports after its own load.
		loadData(dataset);

		this.parameters().assign(dataset.parameters());
		this.properties().assign(dataset.properties());

		this.setPossibleRecordCount(dataset.getPossibleRecordCount());
		this.setPageCount(dataset.getPageCount());
		this.setPageSize(dataset.getPageSize());
		this.setPageIndex(dataset.getPageIndex());
	}

	private void loadData(Dataset dataset) {
		RecordIterator ri = dataset.recordIterator();
		while (ri.hasNext()) {
			Record recRef = ri.nextRecord();
			// No values are copied: each local record points at its source record.
			RecordReference rec = (RecordReference) this.insertRecord();
			rec.setReferenceRecord(recRef);
		}
	}

	private void putIntoRecordIdMap(long recordId, Record record) {
		recordIdMap.put(new Long(recordId), record);
	}

	private Record getFromRecordIdMap(long recordId) {
		Long recId = new Long(recordId);
		return (Record) recordIdMap.get(recId);
	}

	/**
	 * 更新数据集
	 * 
	 * @throws Exception
	 */
	@Override
	protected void doUpdate() throws Exception {
		recordIdMap = new HashMap();
		try {
			Dataset dataset = doGetSourceDatasetForUpdate();
			int detailCount = this.getDetailLinks().size();

			// Passes run in a fixed order: deleted, modified, new, then not_changed. The state
			// passed to updateRecord is 2, 3, 1 and 0 respectively. Details of a deleted record
			// are updated before the record is queued. For the other passes the record is queued
			// and, when detail links exist, flushed first, so details run after the master reaches
			// the source.
			this.setRecordFilter(RecordFilterFactory
					.createRecordFilter("deleted"));
			this.moveFirst();
			while (!this.isLast()) {
				if (detailCount > 0) {
					this.updateDetailDatasets();
				}
				updateRecord(dataset, this.getCurrent(), 2);
				this.moveNext();
			}

			this.setRecordFilter(RecordFilterFactory
					.createRecordFilter("modified"));
			this.moveFirst();
			while (!this.isLast()) {
				updateRecord(dataset, this.getCurrent(), 3);
				if (detailCount > 0) {
					this.updateSourceDataset(dataset);
					this.updateDetailDatasets();
				}
				this.moveNext();
			}

			this.setRecordFilter(RecordFilterFactory
					.createRecordFilter("new"));
			this.moveFirst();
			while (!this.isLast()) {
				// Copies the master's current key values into a new record before it is queued, so
				// a new detail row carries its master's keys.
				this.updateDetailKeys();
				updateRecord(dataset, this.getCurrent(), 1);
				if (detailCount > 0) {
					this.updateSourceDataset(dataset);
					this.updateDetailDatasets();
				}
				this.moveNext();
			}

			this.setRecordFilter(RecordFilterFactory
					.createRecordFilter("not_changed"));
			this.moveFirst();
			while (!this.isLast()) {
				updateRecord(dataset, this.getCurrent(), 0);
				if (detailCount > 0) {
					this.updateSourceDataset(dataset);
					this.updateDetailDatasets();
				}
				this.moveNext();
			}

			// Sends whatever is still queued since the last flush. Without detail links that is
			// every record; with them it is only the deleted records that no later pass flushed.
			if (recordIdMap.size() > 0) {
				this.updateSourceDataset(dataset);
			}
		} finally {
			// Runs even if a pass throws, so the filter is never left on a single state and the
			// map does not outlive the update.
			this.setRecordFilter(RecordFilterFactory
					.createRecordFilter("default"));
			recordIdMap = null;
		}
	}

	/**
	 * Only acts when a master link exists, the master has a current record and at least one master
	 * key field is given. With no detail key fields the master's names are reused: master keys
	 * {"id"} set this record's "id" to the master's "id" string.
	 */
	protected void updateDetailKeys() {
		MasterDetailLink mdl = this.getMasterLink();
		if (mdl != null) {
			Dataset masterDataset = mdl.getMasterDataset();
			String[] masterFields = mdl.masterKeyFields();
			String[] detailFields = mdl.detailKeyFields();
			if (masterDataset != null && masterFields.length > 0
					&& masterDataset.getCurrent() != null) {
				if (detailFields.length == 0) {
					detailFields = masterFields;
				}
				for (int i = 0; i < masterFields.length; i++) {
					this.setString(detailFields[i],
							masterDataset.getString(masterFields[i]));
				}
			}
		}
	}

	/**
	 * The timestamp is taken before dataset.update(), so records stamped later are the ones the
	 * update touched. Their BaseField values are copied back onto the local record found through
	 * the map. Visibility "all" makes deleted source records count too.
	 */
	protected void updateSourceDataset(Dataset dataset) throws Exception {
		FieldSet fields = this.fieldSet();
		int fcount = fields.getCount();
		long timestamp = TimestampUtil.next();
		dataset.update();

		// 将源Dataset中更新后的值回写到本Dataset的Record中
		RecordIterator ri = dataset.recordIterator();
		ri.setVisibility("all");
		while (ri.hasNext()) {
			Record sourceRecord = ri.nextRecord();
			if (sourceRecord.timestamp() > timestamp) {
				Record record = this.getFromRecordIdMap(sourceRecord
						.getRecordId());
				if (record != null) {
					for (int i = 0; i < fcount; i++) {
						String name = fields.indexToName(i);
						Field field = this.getField(name);
						if (field != null && field instanceof BaseField) {
							record.setValue(name, sourceRecord.getValue(name));
						}
					}
				}
			}
		}

		// Clearing means the next flush maps only records queued after this one.
		recordIdMap.clear();
	}

	/**
	 * Queues one local record into the source dataset. The old record's values are written while
	 * the source is in STATE_LOADING, and the current values after STATE_READY. setRecordState
	 * then applies the state code of the calling pass. Only fields the source defines as BaseField
	 * are written, so local-only fields are left out.
	 */
	protected void updateRecord(Dataset dataset, Record record, int state) {
		dataset.setState(Dataset.STATE_LOADING);
		Record rec = dataset.insertRecord();
		putIntoRecordIdMap(rec.getRecordId(), record);

		FieldSet fields = dataset.fieldSet();
		int fcount = fields.getCount();

		ReadRecord oldRecord = getOldRecord(record);
		if (oldRecord != null) {
			for (int i = 0; i < fcount; i++) {
				String name = fields.indexToName(i);
				Field field = dataset.getField(name);
				if (field != null && field instanceof BaseField) {
					rec.setValue(name, oldRecord.getValue(name));
				}
			}
		}

		dataset.setState(Dataset.STATE_READY);

		for (int i = 0; i < fcount; i++) {
			String name = fields.indexToName(i);
			Field field = dataset.getField(name);
			if (field != null && field instanceof BaseField) {
				rec.setValue(name, record.getValue(name));
			}
		}
		dataset.setRecordState(state);
	}

}

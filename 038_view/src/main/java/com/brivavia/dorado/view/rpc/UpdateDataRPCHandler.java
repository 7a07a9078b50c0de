/*
 * Handles a data-update remote call. init reads the transaction mode and the "rri" flag from the
 * request XML root, parses the update batch, copies its parameters and replays every submitted
 * record into the view model's datasets. Datasets missing from the model are created, and missing
 * update and key fields are added before prepareDatasets runs; each record and its detail records
 * are then inserted and loaded with old and new values and given a record state. internalExecute
 * later calls handleUpdate inside a transaction chosen by transactionMode. Inserted records are
 * kept for the reply unless reduceReturnInfo is set, and dispose releases the batch and that list.
 */
package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.Transaction;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.KeyGenerator;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.module.update.DatasetInfo;
import com.brivavia.dorado.module.update.RecordInfo;
import com.brivavia.dorado.module.update.UpdateBatch;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.ViewModelSupport;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 封装了数据更新相关功能的远程调用处理器。
 * <p>
 * 与此远程调用处理器有关的属性：
 * <ul>
 * <li>transactionMode</li>
 * <li>reduceReturnInfo</li>
 * </ul>
 * 
 */
public class UpdateDataRPCHandler extends BaseRPCHandler {
	/**
	 * Shared by every handler instance. It is created on the first new record that has a field
	 * with a "keyGenerator" property and a non-empty "data.keyGenerator" setting, and it is not
	 * reloaded after that.
	 */
	private static KeyGenerator keyGenerator;

	/**
	 * Read from the root "transaction" attribute, defaulting to TRANSACTION_REQUIRED, and
	 * interpreted by the switch in internalExecute.
	 */
	private int transactionMode;
	private boolean reduceReturnInfo;
	private UpdateBatch batch;

	/**
	 * Records inserted while the batch is applied, in insertion order, so a master record comes
	 * before its details. It stays empty when reduceReturnInfo is true and is set to null by
	 * dispose.
	 */
	private List records = new ArrayList();

	public void init(HttpServletRequest request) throws Exception {
		super.init(request);

		XmlDocument xmlDocument = getXmlDocument();
		XmlNode rootNode = xmlDocument.getRootNode();
		transactionMode = rootNode.getAttributeInt("transaction", TransactionManager.TRANSACTION_REQUIRED);
		// reduceReturnInfo must be set before applyUpdateBatch runs, because updateDataset checks
		// it when deciding whether to keep each inserted record.
		reduceReturnInfo = rootNode.getAttributeBoolean("rri");
		batch = UpdateBatchParser.parse(xmlDocument);
		parameters().assign(batch.parameters());
		ViewModel viewModel = getViewModel();
		applyUpdateBatch(viewModel, batch);
	}

	@Override
	protected ViewModel doGetViewModel(ViewModelCacheInfo viewModelCacheInfo)
			throws Exception {
		// The view model is always fetched in "request" scope, whatever scope the cache info came
		// from, and is initialised in updating state.
		ViewModel viewModel = ViewModelManager.getViewModel(viewModelCacheInfo
				.getClazz(), viewModelCacheInfo.getConfig(),
				viewModelCacheInfo.getNamespace(), "request");
		viewModel.init(ViewModel.STATE_UPDATING);
		return viewModel;
	}

	protected void internalExecute() throws Exception {
		// With no transaction object, the update runs without any commit or rollback.
		// hasOwnTransaction becomes true only when this method begins the transaction itself.
		Transaction transaction = TransactionManager.getTransaction();
		boolean hasOwnTransaction = false;
		if (transaction != null) {
			switch (transactionMode) {
			// Not supported: an open transaction is committed first and no new one is started.
			case TransactionManager.TRANSACTION_NOT_SUPPORTED:
				if (transaction.inTransaction()) {
					transaction.commit();
				}
				break;
			case TransactionManager.TRANSACTION_SUPPORTS:
				break;
			// Requires new: any open transaction is committed and a fresh one is always begun and
			// owned here.
			case TransactionManager.TRANSACTION_REQUIRES_NEW:
				if (transaction.inTransaction()) {
					transaction.commit();
				}
				transaction.beginTransaction();
				hasOwnTransaction = true;
				break;
			// Required, and any unrecognised mode: a transaction is begun only when none is open.
			// Otherwise the caller's transaction is joined and left for its owner to finish.
			default:
				if (!transaction.inTransaction()) {
					transaction.beginTransaction();
					hasOwnTransaction = true;
				}
			}
		}

		try {
			ViewModel viewModel = getViewModel();
			viewModel
					.handleUpdate(getMethod(), parameters(), outParameters());
			if (hasOwnTransaction && transaction != null) {
				transaction.commit();
			}
		} catch (Exception ex) {
			// Only a transaction begun here is rolled back. The exception is rethrown unchanged
			// either way.
			if (hasOwnTransaction && transaction != null) {
				transaction.rollback();
			}
			throw ex;
		}
	}

	/**
	 * 执行UpdateBatch。
	 * 
	 * @param viewModel
	 *            ViewModel对象
	 * @param batch
	 *            {@link UpdateBatch}对象
	 * @throws Exception
	 */
	public void applyUpdateBatch(ViewModel viewModel, UpdateBatch batch)
			throws Exception {
		// Any other ViewModel implementation is rejected with an Error instead of an Exception.
		if (viewModel instanceof ViewModelSupport) {
			doApplyUpdateBatch(viewModel, batch);
		} else {
			throw new UnsupportedClassVersionError(
					"Unsupported ViewModel implementation.");
		}
	}

	private void doApplyUpdateBatch(ViewModel viewModel, UpdateBatch batch)
			throws Exception {
		// First pass: makes sure every dataset named in the batch exists with all of its update
		// and key fields before prepareDatasets runs. A new dataset takes its type and object
		// class from the batch, while an existing one keeps its own.
		Map map = batch.getDatasets();
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			DatasetInfo datasetInfo = (DatasetInfo) it.next();
			ViewDataset dataset = viewModel.getDataset(datasetInfo.getId());
			if (dataset == null) {
				String type = datasetInfo.getType();
				dataset = viewModel.createDataset(type, datasetInfo.getId());
				dataset.setObjectClazz(datasetInfo.getObjectClazz());
			}

			dataset.parameters().assign(datasetInfo.parameters());

			// Fields are added only when missing, so existing fields keep their data type. For
			// example, with update fields "name" and "age" and a dataset holding only "name", only
			// "age" is added, using the batch's data type.
			String[] fields = datasetInfo.getUpdateFieldsAsArray();
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i];
				Field field = dataset.getField(fieldName);
				if (field == null) {
					field = dataset.addField(fieldName);
					field.setDataType(datasetInfo.getDataType(fieldName));
				}
			}

			fields = datasetInfo.getKeyFieldsAsArray();
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i];
				Field field = dataset.getField(fieldName);
				if (field == null) {
					field = dataset.addField(fieldName);
					field.setDataType(datasetInfo.getDataType(fieldName));
				}
			}
		}

		viewModel.prepareDatasets();

		// This local list shadows the records field and holds only the batch's top-level records.
		// Detail records are reached through the recursion in updateDataset.
		List records = batch.getRecords();
		int rcount = records.size();
		for (int i = 0; i < rcount; i++) {
			RecordInfo recordInfo = (RecordInfo) records.get(i);
			updateDataset(viewModel, recordInfo);
		}
	}

	private void updateDataset(ViewModel viewModel, RecordInfo recordInfo)
			throws Exception {
		Dataset dataset = viewModel.getDataset(recordInfo.getDataset().getId());
		// The dataset's state is switched several times below and restored in the finally block,
		// even when an exception escapes.
		int oldState = dataset.getState();
		try {
			dataset.setState(Dataset.STATE_READY);
			Record record = dataset.insertRecord();
			// The record takes the id sent in the batch, so entries in the return list carry the
			// client's record ids.
			record.setRecordId(recordInfo.getId());
			if (!reduceReturnInfo) {
				records.add(record);
			}

			dataset.setRecordState(Record.STATE_NONE);
			dataset.setState(Dataset.STATE_LOADING);

			// Fill keyValues and oldValues
			VariantSet values = recordInfo.getOldValues();
			if (values == null) {
				values = recordInfo.getNewValues();
			}
			if (values != null) {
				int count = values.count();
				for (int i = 0; i < count; i++) {
					String name = values.indexToName(i);
					if (dataset.getField(name) != null) {
						dataset.setValue(name, values.getValue(i));
					}
				}
			}

			String[] fields = recordInfo.getDataset().getUpdateFieldsAsArray();

			// Set NewValues
			dataset.setState(Dataset.STATE_READY);
			values = recordInfo.getNewValues();
			if (values != null) {
				// Set update fields
				for (int i = 0; i < fields.length; i++) {
					String field = fields[i];
					if (dataset.getField(field) != null) {
						dataset.setValue(field, values.getValue(field));
					}
				}
			}

			// Update detail dataset
			List detailRecords = recordInfo.getDetailRecords();
			int dsize = detailRecords.size();
			for (int i = 0; i < dsize; i++) {
				RecordInfo detailRecord = (RecordInfo) detailRecords.get(i);
				updateDataset(viewModel, detailRecord);
			}

			// The batch state is mapped onto the record, and any state not listed here becomes
			// STATE_NONE.
			switch (recordInfo.getState()) {
			case Record.STATE_NEW:
				dataset.setRecordState(Record.STATE_NEW);
				int fieldCount = dataset.getFieldCount();
				for (int i = 0; i < fieldCount; i++) {
					Field field = dataset.getField(i);
					// For a new record, each field with a "keyGenerator" property gets a key from
					// the shared generator, which receives that property's value. If no generator
					// is configured, the value sent by the client stays.
					if (field.properties().exists("keyGenerator")) {
						String systemKeyGenerator = Setting
								.getString("data.keyGenerator");
						if (keyGenerator == null
								&& StringUtils.isNotEmpty(systemKeyGenerator)) {
							keyGenerator = (KeyGenerator) ClassHelper
									.newInstance(systemKeyGenerator);
						}

						if (keyGenerator != null) {
							dataset.setValue(field.getName(), keyGenerator
									.getKey(dataset, record, field.properties()
											.getString("keyGenerator")));
						}
					}
				}
				break;
			case Record.STATE_DELETED:
				dataset.setRecordState(Record.STATE_DELETED);
				break;
			case Record.STATE_MODIFIED:
				dataset.setRecordState(Record.STATE_MODIFIED);
				break;
			default:
				dataset.setRecordState(Record.STATE_NONE);
			}
		} finally {
			dataset.setState(oldState);
		}
	}

	/**
	 * 返回该远程调用处理器的事务模式。<br>
	 * 事务模式取值如下所示:
	 * <ul>
	 * <li>10(默认)
	 * <p>
	 * 若当前不在事务中则开启一个新事务，当所有操作执行成功后提交该事务。
	 * </li>
	 * <li>1
	 * <p>
	 * 若当前在事务中则先提交之，不开启新事务。
	 * </li>
	 * <li>5
	 * <p>
	 * 保持当前事务管理器中事务对象存在状态。
	 * </li>
	 * <li>20
	 * <p>
	 * 若当前在事务中则先提交之，然后强制开启一个新事务，当所有操作执行成功后将提交该事务。
	 * </li>
	 * </ul>
	 * 
	 * @see #setTransactionMode
	 */
	public int getTransactionMode() {
		return transactionMode;
	}

	/**
	 * 返回在数据提交期间是否由服务器向客户端返回执行结果记录(Record)。
	 * <ul>
	 * <li>false(默认)
	 * <p>
	 * 服务器将在数据提交完毕后向客户端返回执行结果记录{@link Record}。
	 * </li>
	 * <li>true
	 * <p>
	 * 服务器端将不向客户端返回任何执行结果记录。
	 * </li>
	 * </ul>
	 * 
	 * @see #setReduceReturnInfo
	 */
	public boolean isReduceReturnInfo() {
		return reduceReturnInfo;
	}

	/**
	 * 返回当前正在进行数据提交的ViewDataset对象。
	 * 
	 * @param id
	 *            ViewDataset的Id
	 */
	public ViewDataset getViewDataset(String id) {
		ViewModel viewModel = getViewModel();
		return viewModel.getDataset(id);
	}

	/**
	 * 返回包含需向客户端返回的执行结果{@link Record Record}对象的集合。
	 */
	public List getReturnRecords() {
		// Returns the live list, not a copy. It is null after dispose.
		return this.records;
	}

	/**
	 * 设置在数据提交期间是否由服务器向客户端返回执行结果记录(Record)。
	 * 
	 * @param reduceReturnInfo
	 *            true表示忽略执行结果false表示返回执行结果
	 * @see #isReduceReturnInfo
	 */
	public void setReduceReturnInfo(boolean reduceReturnInfo) {
		this.reduceReturnInfo = reduceReturnInfo;
	}

	/**
	 * 设置该远程调用处理器的事务模式。
	 * 
	 * @see #getTransactionMode
	 */
	public void setTransactionMode(int transactionMode) {
		this.transactionMode = transactionMode;
	}

	/**
	 * After this call the batch and record list are null, so the handler cannot be used again. The
	 * batch is null when init failed before parsing it.
	 */
	public void dispose() {
		super.dispose();
		if (this.batch != null)
			this.batch.dispose();
		this.batch = null;
		// Clearing first also empties the same list for any caller that obtained it through
		// getReturnRecords.
		this.records.clear();
		this.records = null;
	}
}

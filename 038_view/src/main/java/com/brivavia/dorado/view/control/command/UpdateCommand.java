/*
 * Update command that submits one or more datasets, each described by a DatasetInfo, under a
 * transaction mode. init reads the transactionMode attribute and the DatasetInfos children after
 * the inherited setup, and code can add more entries with addDatasetInfo. Transaction modes are
 * TransactionManager constants, with REQUIRED as both the default and the fallback for
 * unrecognised text.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class UpdateCommand extends RPCCommand {
	private int transactionMode = TransactionManager.TRANSACTION_REQUIRED;
	/**
	 * DatasetInfo entries in the order added. getDatasetInfos returns this list itself, not a
	 * copy.
	 */
	private List _datasetInfos = new ArrayList();

	private boolean alwaysPerform;
	private boolean reduceReturnInfo;

	public UpdateCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	@Override
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);

		if (node != null) {
			// This runs whenever a node is given, so a missing attribute resets the mode to
			// REQUIRED and replaces any mode set earlier.
			this.setTransactionMode(node.getAttributeString("transactionMode"));
			XmlNode[] datasetNodes = null;
			XmlNode datasetsNode = node.getChild("DatasetInfos");
			if (datasetsNode != null) {
				datasetNodes = datasetsNode.getChildren();
			}

			if (datasetNodes != null) {
				for (int i = 0; i < datasetNodes.length; i++) {
					XmlNode datasetNode = datasetNodes[i];

					String submitScope = XmlConfigUtils.getNodeAttribute(datasetNode, "submitScope", context);
					// An empty or missing submitScope becomes ALL_CHANGE, the same default that
					// the one-argument addDatasetInfo uses.
					if (StringHelper.isEmpty(submitScope)) {
						submitScope = DatasetInfo.ALL_CHANGE;
					}
					// The dataset id and scope go through addDatasetInfo, so the entry is already
					// in the list before its other attributes are loaded onto the returned object.
					DatasetInfo info = this.addDatasetInfo(XmlConfigUtils.getNodeAttribute(datasetNode, "dataset", context), submitScope);
					// The node's other attributes are loaded onto info, and the two names already
					// read above are passed in the array.
					XmlConfigUtils.loadAttributies(datasetNode, info, context, new String[] { "dataset", "submitScope" });
				}
			}
		}
	}

	public int getTransactionMode() {
		return this.transactionMode;
	}

	public void setTransactionMode(int transactionMode) {
		this.transactionMode = transactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		// Matching ignores case and covers three names, and anything else, including null, gives
		// REQUIRED. For example "Supports" gives TRANSACTION_SUPPORTS, while "required" and
		// "mandatory" both give TRANSACTION_REQUIRED.
		if ("not_supported".equalsIgnoreCase(transactionMode)) {
			this.transactionMode = TransactionManager.TRANSACTION_NOT_SUPPORTED;
		}
		else if ("supports".equalsIgnoreCase(transactionMode)) {
			this.transactionMode = TransactionManager.TRANSACTION_SUPPORTS;
		}
		else if ("requires_new".equalsIgnoreCase(transactionMode)) {
			this.transactionMode = TransactionManager.TRANSACTION_REQUIRES_NEW;
		}
		else {
			this.transactionMode = TransactionManager.TRANSACTION_REQUIRED;
		}
	}

	public String getMethod() {
		return super.getMethod();
	}

	public void setMethod(String method) {
		super.setMethod(method);
	}

	public DatasetInfo addDatasetInfo(String datasetId) {
		return this.addDatasetInfo(datasetId, DatasetInfo.ALL_CHANGE);
	}

	public DatasetInfo addDatasetInfo(String datasetId, String submitScope) {
		// There is no duplicate check, so adding the same dataset twice gives two entries. The
		// returned object is the one stored, so setting flags on it changes the list entry.
		DatasetInfo datasetInfo = new DatasetInfo();
		datasetInfo.setDataset(datasetId);
		datasetInfo.setSubmitScope(submitScope);
		this._datasetInfos.add(datasetInfo);
		return datasetInfo;
	}

	public List getDatasetInfos() {
		return this._datasetInfos;
	}

	public boolean isAlwaysPerform() {
		return alwaysPerform;
	}

	public boolean isReduceReturnInfo() {
		return reduceReturnInfo;
	}

	public void setAlwaysPerform(boolean alwaysPerform) {
		this.alwaysPerform = alwaysPerform;
	}

	public void setReduceReturnInfo(boolean reduceReturnInfo) {
		this.reduceReturnInfo = reduceReturnInfo;
	}

}

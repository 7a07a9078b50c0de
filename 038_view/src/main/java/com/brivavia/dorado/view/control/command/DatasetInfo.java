package com.brivavia.dorado.view.control.command;

/**
 * Settings for one dataset that an update command submits: the dataset id, which records to send,
 * and three flags for what happens after success. UpdateCommand creates one for each DatasetInfos
 * child and fills it from that node's attributes.
 */
public class DatasetInfo {
	/**
	 * These are the values submitScope is meant to take, but setSubmitScope checks nothing, so any
	 * other string is stored as given.
	 */
	public static final String ALL = "all";
	public static final String ALL_CHANGE = "all-change";
	public static final String CURRENT = "current";
	public static final String SELECTED = "selected";

	private String dataset;
	/**
	 * Starts as the value of ALL_CHANGE. The three flags below start false.
	 */
	private String submitScope = "all-change";
	private boolean flushDataOnSuccess;
	private boolean clearSelectionOnSuccess;
	private boolean deleteSelectionOnSuccess;

	public String getDataset() {
		return this.dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getSubmitScope() {
		return submitScope;
	}

	public void setSubmitScope(String submitScope) {
		this.submitScope = submitScope;
	}

	public boolean isFlushDataOnSuccess() {
		return flushDataOnSuccess;
	}

	public void setFlushDataOnSuccess(boolean flushDataOnSuccess) {
		this.flushDataOnSuccess = flushDataOnSuccess;
	}

	public boolean isClearSelectionOnSuccess() {
		return clearSelectionOnSuccess;
	}

	public void setClearSelectionOnSuccess(boolean clearSelectionOnSuccess) {
		this.clearSelectionOnSuccess = clearSelectionOnSuccess;
	}

	public boolean isDeleteSelectionOnSuccess() {
		return deleteSelectionOnSuccess;
	}

	public void setDeleteSelectionOnSuccess(boolean deleteSelectionOnSuccess) {
		this.deleteSelectionOnSuccess = deleteSelectionOnSuccess;
	}
}

/*
 * Command that runs a query. It names a condition dataset and a query dataset, each resolved
 * through the view model when asked for, and carries a query mode, an async flag and whether to
 * show a loading tip.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

public class QueryCommand extends Command {
	/**
	 * Values for queryMode. FLUSH is the default, and setQueryMode accepts any string.
	 */
	public static final String FLUSH = "flush";
	public static final String FORM_GET = "form-get";
	public static final String FORM_POST = "form-post";

	private String conditionDataset;

	private String queryDataset;

	private boolean showLoadingTip;

	/**
	 * Defaults to false.
	 */
	private boolean async;

	private String queryMode = FLUSH;

	public QueryCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
		// The tip default comes from the view.smartweb2.defaultShowSyncRPCTip setting, falling
		// back to true when the setting is absent. setShowLoadingTip overrides it for one command.
		this.showLoadingTip = Setting.getBoolean(
				"view.smartweb2.defaultShowSyncRPCTip", true);
	}

	public String getConditionDataset() {
		return this.conditionDataset;
	}

	public ViewDataset getConditionDatasetInstance() {
		// Resolved by id on every call, not cached, and the same holds for
		// getQueryDatasetInstance.
		return this.viewModel.getDataset(this.conditionDataset);
	}

	public void setConditionDataset(String conditionDataset) {
		this.conditionDataset = conditionDataset;
	}

	public String getQueryDataset() {
		return this.queryDataset;
	}

	public ViewDataset getQueryDatasetInstance() {
		return this.viewModel.getDataset(this.queryDataset);
	}

	public void setQueryDataset(String queryDataset) {
		this.queryDataset = queryDataset;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isShowLoadingTip() {
		return showLoadingTip;
	}

	public void setShowLoadingTip(boolean showLoadingTip) {
		this.showLoadingTip = showLoadingTip;
	}

	public String getQueryMode() {
		return queryMode;
	}

	public void setQueryMode(String queryMode) {
		this.queryMode = queryMode;
	}
}

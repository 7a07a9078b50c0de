/*
 * Request command bound to one dataset id, resolved through the view model when needed, plus a
 * parameterFields string that is stored as given.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

public class RequestCommand extends AbstractRequestCommand {
	private String dataset;
	private String parameterFields;

	public RequestCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public String getDataset() {
		return this.dataset;
	}

	public ViewDataset getDatasetInstance() {
		// Looks the id up on every call rather than caching the dataset.
		return this.viewModel.getDataset(this.dataset);
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getParameterFields() {
		return parameterFields;
	}

	public void setParameterFields(String parameterFields) {
		this.parameterFields = parameterFields;
	}
}

/*
 * Base for controls that name a dataset by id. getDatasetInstance resolves that id through the
 * owning ViewModel on each call rather than storing the dataset object.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

/**
 * 能够关联数据集的控件。
 * 
 */
public abstract class DataControl extends AbstractControl {
	private String dataset;

	public DataControl(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * 构件使用数据集的ID，可用于进行数据的显示，输入和编辑。
	 */
	public String getDataset() {
		return dataset;
	}

	public ViewDataset getDatasetInstance() {
		// A null id is passed straight to the view model.
		return viewModel.getDataset(dataset);
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
}

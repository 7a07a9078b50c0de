/*
 * A command that names a dataset along with the action, method and target for submitting it as a
 * form. The dataset is held only by its name. getDatasetInstance looks that name up in the owning
 * view model on each call.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

/**
 * 以Form方式提交数据集的命令。
 *
 */
public class SubmitFormDatasetCommand extends Command {
	private String dataset;
	private String action;
	private String method;
	private String target;

	/**
	 * 构造方法
	 *
	 * @param viewModel 隶属的视图模型
	 * @param id        控件在视图模型中的标识
	 */
	public SubmitFormDatasetCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 提交表单的方式，如post或get。
	 */
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDataset() {
		return dataset;
	}

	public ViewDataset getDatasetInstance() {
		// If setDataset was never called, null is passed to getDataset.
		return viewModel.getDataset(dataset);
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
}

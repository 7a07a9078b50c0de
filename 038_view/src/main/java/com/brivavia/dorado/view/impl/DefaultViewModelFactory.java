package com.brivavia.dorado.view.impl;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelFactory;
import com.brivavia.dorado.view.config.ViewModelConfig;

/**
 * 缺省的ViewModel创建工厂。
 * <p>
 * The class is the one named by the caller, else the clazz attribute of the root node of the view
 * file, else {@link DefaultViewModel}. Every argument may be null.
 * </p>
 */
public class DefaultViewModelFactory implements ViewModelFactory {

	public ViewModel createViewModel(DoradoContext context, String className,
			ViewModelConfig viewConfig, String namespace) throws Exception {
		String clazz = className;
		if (StringHelper.isEmpty(clazz) && viewConfig != null
				&& viewConfig.getRoot() != null) {
			clazz = viewConfig.getRoot().getAttribute("clazz");
		}

		ViewModel viewModel;
		if (StringHelper.isEmpty(clazz)) {
			viewModel = new DefaultViewModel();
		} else {
			viewModel = (ViewModel) ClassHelper.newInstance(clazz);
		}
		viewModel.setConfig(viewConfig);
		viewModel.setConfigName(viewConfig == null ? null : viewConfig
				.getName());
		viewModel.setNamespace(namespace);
		return viewModel;
	}
}

/*
 * Adds data loading to template setup: after the base class has loaded the template's listeners,
 * it builds a view model named by the viewModelClass and viewModelConfig template properties. The
 * view model is set to report state and prepares its datasets. All of its datasets, plus an
 * optional default one, are then passed to the context for band processing.
 */
package com.brivavia.dorado.report.excel;

import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class ExcelReportProcessor extends ExcelProcessor {

	protected void loadTemplateProperties(Template template, Properties properties,
			Context context) throws Exception {
		super.loadTemplateProperties(template, properties, context);
		initDatasets(properties, context);
	}

	private void initDatasets(Properties properties, Context context) throws Exception {
		String viewModelConfig = properties.getProperty("viewModelConfig");
		String viewModelClass = properties.getProperty("viewModelClass");
		String defaultDataset = properties.getProperty("defaultDataset");

		ViewModel viewModel = ViewModelManager.getViewModel(viewModelClass,
				viewModelConfig, null, "request");
		// init runs before prepareDatasets, so the datasets are prepared in report state.
		viewModel.init(ViewModel.STATE_REPORT);
		viewModel.prepareDatasets();

		ViewDataset defaultDatasetDef = null;
		// With no defaultDataset property, the context receives null as the default.
		if (StringUtils.isNotEmpty(defaultDataset)) {
			defaultDatasetDef = viewModel.getDataset(defaultDataset);
		}
		context.initDatasetMap(viewModel.getDatasets().values(), defaultDatasetDef);
	}
}

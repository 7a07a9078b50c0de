/*
 * Builds JavaScript call expressions, as strings, that fetch the view model, a dataset or a
 * control on the client. Each method looks up the ViewModel stored in the context. When that
 * ViewModel has a non-null namespace, the method passes the namespace as an extra final string
 * argument.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.view.ViewModel;

/**
 * JavaScript代码中用于基于DoradoContext生成返回组件、数据集对象等的表达式的
 * 工具类。
 */
public class JavaScriptExprUtils {

	private DoradoContext context;

	public JavaScriptExprUtils(DoradoContext context) {
		this.context = context;
	}

	private String getViewModelNamespace() {
		// Returns null when the context has no ViewModel or the ViewModel has no namespace;
		// callers then emit the call without a namespace.
		ViewModel viewModel = (ViewModel) context.getAttribute(1, "com.brivavia.dorado.view.ViewModel");
		String namespace = null;
		if (viewModel != null) {
			namespace = viewModel.getNamespace();
		}
		return namespace;
	}

	public String getViewModel() {
		String namespace = getViewModelNamespace();
		if (namespace != null) {
			// Example: namespace "main" gives getViewModel("main").
			return new StringBuffer().append("getViewModel(\"").append(namespace)
					.append("\")").toString();
		} else {
			return "getViewModel()";
		}
	}

	public String getDataset(String datasetId) {
		String namespace = getViewModelNamespace();
		if (namespace != null) {
			// Example: id "ds1" with namespace "main" gives getDataset("ds1", "main"), and without
			// a namespace gives getDataset("ds1").
			return new StringBuffer().append("getDataset(\"").append(datasetId)
					.append("\", \"").append(namespace).append("\")")
					.toString();
		} else {
			return new StringBuffer().append("getDataset(\"").append(datasetId)
					.append("\")").toString();
		}
	}

	public String getControl(String controlId) {
		String namespace = getViewModelNamespace();
		if (namespace != null) {
			return new StringBuffer().append("getControl(\"").append(controlId)
					.append("\", \"").append(namespace).append("\")")
					.toString();
		} else {
			return new StringBuffer().append("getControl(\"").append(controlId)
					.append("\")").toString();
		}
	}
}

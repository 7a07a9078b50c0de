/*
 * Generic RPC handler. After the common init it reads the method attribute of the root element,
 * and execution passes that name with the incoming parameters to the view model's handleRPC.
 * handleRPC fills a separate output ParameterSet, which callers read through outParameters.
 */
package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;

import javax.servlet.http.HttpServletRequest;

/**
 * RPC的基础实现类。
 * 
 */
public class BaseRPCHandler extends AbstractRPCHandler {
	private String method;
	private ParameterSet outParameterSet;

	public BaseRPCHandler() {
		outParameterSet = new ParameterSet();
	}

	public void init(HttpServletRequest request) throws Exception {
		super.init(request);

		XmlDocument xmlDocument = getXmlDocument();
		XmlNode mainNode = xmlDocument.getRootNode();
		method = mainNode.getAttributeString("method");
	}

	protected ViewModel doGetViewModel(ViewModelCacheInfo viewModelInfo)
			throws Exception {
		// The model is fetched with the scope string "request" and initialised in service state,
		// before the common init writes view properties into it.
		ViewModel viewModel = ViewModelManager.getViewModel(
				viewModelInfo.getClazz(), viewModelInfo.getConfig(),
				viewModelInfo.getNamespace(), "request");
		viewModel.init(ViewModel.STATE_SERVICE);
		return viewModel;
	}

	protected void internalExecute() throws Exception {
		ViewModel viewModel = getViewModel();
		viewModel.handleRPC(method, parameters(), outParameterSet);
	}

	public String getMethod() {
		return method;
	}

	public ParameterSet outParameters() {
		return outParameterSet;
	}
}

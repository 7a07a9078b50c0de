/*
 * Handles an RPC that loads one dataset of the view, possibly several pages at once. init reads
 * the dataset id, the page size and a comma-separated list of page indexes from the root element.
 * It hands the RPC parameters to the dataset and applies the first page index and any positive
 * page size. internalExecute then prepares the view's datasets once for each page index.
 */
package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 用于Load数据({@link ViewDataset}的执行过程)的RPC Handler。
 * 
 */
public class LoadDataRPCHandler extends AbstractRPCHandler {
	private int pageSize;
	private int[] pageIndexes;
	private ViewDataset viewDataset;

	public void init(HttpServletRequest request) throws Exception {
		super.init(request);

		XmlDocument xmlDocument = getXmlDocument();
		XmlNode mainNode = xmlDocument.getRootNode();

		String datasetId = mainNode.getAttributeString("datasetid");
		mainNode.getAttributeString("datasettype");
		String pageIndex = mainNode.getAttributeString("pageindex");
		pageSize = mainNode.getAttributeInt("pagesize");

		// A missing pageindex becomes an empty string and so yields no indexes; "2" gives [2], and
		// "3,1,3" is deduplicated and sorted to [1,3]. Non-numeric entries throw
		// NumberFormatException.
		String pageIndexStrings[] = StringUtils.split(StringUtils.defaultString(pageIndex), ',');
		pageIndexes = new int[pageIndexStrings.length];
		if (pageIndexStrings.length > 1) {
			// 多个页号时去重并按升序排列
			Set pageIndexSet = new TreeSet();
			for (int i = 0; i < pageIndexStrings.length; i++) {
				Integer ordinal = Integer.valueOf(pageIndexStrings[i]);
				pageIndexSet.add(ordinal);
			}

			pageIndexes = new int[pageIndexSet.size()];
			int i = 0;
			for (Iterator it = pageIndexSet.iterator(); it.hasNext(); ) {
				Integer ordinal = (Integer) it.next();
				pageIndexes[i] = ordinal;
				i++;
			}
		} else if (pageIndexStrings.length == 1) {
			pageIndexes[0] = Integer.parseInt(pageIndexStrings[0]);
		}

		viewDataset = getViewModel().getDataset(datasetId);
		viewDataset.parameters().assign(parameters());

		// Page size and first index are applied only when present, so otherwise the dataset keeps
		// its own settings.
		if (pageIndexes.length > 0) {
			viewDataset.setPageIndex(pageIndexes[0]);
		}

		if (pageSize > 0) {
			viewDataset.setPageSize(pageSize);
		}
	}

	protected ViewModel doGetViewModel(ViewModelCacheInfo viewModelInfo)
			throws Exception {
		ViewModel viewModel = ViewModelManager.getViewModel(
				viewModelInfo.getClazz(), viewModelInfo.getConfig(),
				viewModelInfo.getNamespace(), "request");
		viewModel.init(ViewModel.STATE_SERVICE);
		return viewModel;
	}

	protected void internalExecute() throws Exception {
		// With [1,3] the datasets are prepared twice, first for page 1 and then for page 3. An
		// index of zero or less keeps the page that was set earlier, and an empty list prepares
		// nothing.
		for (int i = 0; i < pageIndexes.length; ++i) {
			int pageIndex = pageIndexes[i];
			if (pageIndex > 0) {
				viewDataset.setPageIndex(pageIndex);
			}
			getViewModel().prepareDatasets();
		}
	}

	public ViewDataset getViewDataset() {
		return viewDataset;
	}

	public int[] getPageIndexs() {
		return pageIndexes;
	}

	public int getPageSize() {
		return pageSize;
	}
}

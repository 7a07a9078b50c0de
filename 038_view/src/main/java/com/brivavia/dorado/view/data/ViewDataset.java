/*
 * Defines a dataset that also acts as a view component. A dataset has at most one master link, but
 * it can be the master of several detail links. Those detail links are registered and unregistered
 * through registerDetailLink and unregisterDetailLink, which MasterDetailLink.setMasterDataset
 * calls. The remaining pairs are view settings that control loading, paging, client output and
 * read-only behaviour.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.view.Component;

import java.util.List;

/**
 * 视图中使用的数据集接口
 */
public interface ViewDataset extends Dataset, Component {
	/**
	 * 返回数据集类型。
	 */
	String getType();
	
	/**
	 * 返回主从数据集之间的逻辑关系。
	 */
	MasterDetailLink getMasterLink();
	
	/**
	 * 设置主从数据集之间的逻辑关系。
	 */
	void setMasterLink(MasterDetailLink lnk);
	
	/**
	 * 注册一个明细数据集链接。
	 */
	void registerDetailLink(MasterDetailLink lnk);
	
	/**
	 * 注销一个明细数据集链接。
	 */
	void unregisterDetailLink(MasterDetailLink lnk);
	
	/**
	 * 返回从属本数据集的明细数据集关系列表。 
	 */
	List  getDetailLinks();

	boolean isReadOnly();
	void setReadOnly(boolean readOnly);
	
	boolean isAutoLoadPage();
	void setAutoLoadPage(boolean autoLoadPage);
	boolean isAutoLoadData();
	void setAutoLoadData(boolean autoLoadData);
	
	boolean isAsync();
	void setAsync(boolean async);
	
	boolean isShowLoadingTip();
	void setShowLoadingTip(boolean showLoadingTip);

	boolean isNoClient();
	void setNoClient(boolean noClient);

	String getLoadDataAction();
	void setLoadDataAction(String loadDataAction);

	boolean isInsertOnEmpty();
	void setInsertOnEmpty(boolean insertOnEmpty);
}

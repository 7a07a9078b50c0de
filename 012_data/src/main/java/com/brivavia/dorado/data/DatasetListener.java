package com.brivavia.dorado.data;

import java.util.EventListener;

/**
 * 数据集的侦听器。<br>
 * A before* method that returns false stops the default processing of that step.
 * 
 * @see AbstractDatasetListener
 */
public interface DatasetListener extends EventListener {
	public void onInit(Dataset dataset) throws Exception;

	public boolean beforeCreateFields(Dataset dataset) throws Exception;

	public void afterCreateFields(Dataset dataset) throws Exception;

	public boolean beforeLoadData(Dataset dataset) throws Exception;

	public void afterLoadData(Dataset dataset) throws Exception;

	public boolean beforeUpdateData(Dataset dataset) throws Exception;

	public void afterUpdateData(Dataset dataset) throws Exception;
}

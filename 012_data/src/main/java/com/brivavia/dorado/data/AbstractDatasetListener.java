/*
 * No-op base for DatasetListener: every before hook returns true and every other hook does
 * nothing. Subclasses can therefore override only the hooks they need.
 */
package com.brivavia.dorado.data;

public abstract class AbstractDatasetListener implements DatasetListener {

	public void onInit(Dataset dataset) throws Exception {
	}

	public boolean beforeCreateFields(Dataset dataset) throws Exception {
		return true;
	}

	public void afterCreateFields(Dataset dataset) throws Exception {
	}

	public boolean beforeLoadData(Dataset dataset) throws Exception {
		return true;
	}

	public void afterLoadData(Dataset dataset) throws Exception {
	}

	public boolean beforeUpdateData(Dataset dataset) throws Exception {
		return true;
	}

	public void afterUpdateData(Dataset dataset) throws Exception {
	}

}

/*
 * Reference dataset whose source is fetched through ModuleManager by module name and dataset name.
 * For loading it passes the load flag, page size, page index and parameters to the module. For
 * updating it fetches the dataset without data and creates its fields. The fetched dataset is kept
 * in referenceDataset. Any failure logs this dataset's id and is rethrown unchanged.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.module.Module;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.view.ViewModel;

public class DatasetReference extends AbstractDatasetReference {
	private String sourceModule;
	private String sourceDataset;
	private Dataset referenceDataset;

	public DatasetReference(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public String getType() {
		return "reference";
	}

	protected Dataset doGetSourceDatasetForLoad(boolean createFields,
			boolean loadData) throws Exception {
		try {
			Module module = ModuleManager.getModule(sourceModule);
			referenceDataset = module.getDataset(this.sourceDataset, loadData,
					this.getPageSize(), this.getPageIndex(), this.parameters());
			return referenceDataset;
		} catch (Exception ex) {
			Log.error(new StringBuffer().append("Processing Dataset [")
					.append(this.getId()).append("].").toString());
			throw ex;
		}
	}

	protected Dataset doGetSourceDatasetForUpdate() throws Exception {
		try {
			Module module = ModuleManager.getModule(sourceModule);
			// Fetched without data, with fields created so updateRecord has a field set to fill.
			referenceDataset = module.getDataset(this.sourceDataset, false);
			referenceDataset.createFields();
			return referenceDataset;
		} catch (Exception ex) {
			Log.error(new StringBuffer().append("Processing Dataset [")
					.append(this.getId()).append("].").toString());
			throw ex;
		}
	}

	public String getSourceModule() {
		return sourceModule;
	}

	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	public String getSourceDataset() {
		return sourceDataset;
	}

	public void setSourceDataset(String sourceDataset) {
		this.sourceDataset = sourceDataset;
	}

	public Dataset getReferenceDataset() {
		return referenceDataset;
	}

}

/*
 * Dataset with no data source of its own: loading only builds fields from the object class when
 * asked, and its type is "Custom".
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.view.ViewModel;

public class CustomDataset extends AbstractViewDataset {

	public CustomDataset(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	@Override
	protected void doLoad(boolean createFields, boolean loadData) throws Exception {
		if (createFields) {
			this.createFieldsFromObjectClazz();
		}
	}

	public String getType() {
		return "Custom";
	}

}

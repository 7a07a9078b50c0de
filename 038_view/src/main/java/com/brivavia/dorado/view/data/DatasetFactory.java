/*
 * Creates a view dataset for a view model from a name and a type string.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.view.ViewModel;

public interface DatasetFactory {

	ViewDataset createDataset(ViewModel viewModel, String name, String type);
}

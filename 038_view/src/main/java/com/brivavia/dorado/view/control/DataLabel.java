/*
 * Label control that adds nothing beyond SimpleDataControl.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 数据标签构件。
 * 
 */
public class DataLabel extends SimpleDataControl {

	public DataLabel(ViewModel viewModel, String id) {
		super(viewModel, id);
	}
}

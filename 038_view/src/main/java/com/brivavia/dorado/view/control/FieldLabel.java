/*
 * Field label control that adds nothing beyond SimpleDataControl.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 字段标签构件。
 * 
 */
public class FieldLabel extends SimpleDataControl {
	public FieldLabel(ViewModel viewModel, String id) {
		super(viewModel, id);
	}
}

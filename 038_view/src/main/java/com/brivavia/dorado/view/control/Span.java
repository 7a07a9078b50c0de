/*
 * A control that adds nothing beyond its base and constructor.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

public class Span extends AbstractControl {
	public Span(ViewModel viewModel, String id) {
		super(viewModel, id);
	}
}

/*
 * Concrete FormElement that adds nothing to the base class, so it has only the base label, layout
 * defaults and field binding.
 */
package com.brivavia.dorado.view.control.autoform;

public class FormElementRenderer extends FormElement {

	public FormElementRenderer(FormGroup group, String name) {
		super(group, name);
	}

}

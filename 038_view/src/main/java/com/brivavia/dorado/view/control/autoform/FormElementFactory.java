/*
 * Creates a form element of the named type for a group.
 */
package com.brivavia.dorado.view.control.autoform;

public interface FormElementFactory {

	public FormElement createFormElement(FormGroup group, String type,
			String name) throws Exception;

}

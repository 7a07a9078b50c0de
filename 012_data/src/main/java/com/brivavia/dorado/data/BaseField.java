/*
 * Plain named field that adds no behaviour to AbstractField.
 */
package com.brivavia.dorado.data;

public class BaseField extends AbstractField {

	public BaseField(String name) {
		super(name);
	}
	
}

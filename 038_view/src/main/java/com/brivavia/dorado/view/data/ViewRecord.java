/*
 * A record that checks its current values against the validators of its view fields. When a check
 * fails, the field's label is put into the error message.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.data.DORecord;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.view.data.validate.IllegalValueException;
import com.brivavia.dorado.view.data.validate.Validator;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ViewRecord extends DORecord {
	/**
	 * Walks the fields in field set order and runs each ViewField's validators in list order on
	 * that field's current value. The first failure stops the whole check, so later fields are not
	 * checked.
	 */
	public void validate() {
		// Declared outside the try so the catch block still knows which field was being checked
		// when the exception was thrown.
		Field field = null;
		try {
			FieldSet fieldset = getFieldSet();
			int fcount = fieldset.getCount();
			for (int i = 0; i < fcount; i++) {
				field = fieldset.getField(i);
				if (field instanceof ViewField) {
					ViewField viewField = (ViewField) field;
					List list = viewField.getValidators();
					int lcount = list.size();
					for (int j = 0; j < lcount; j++) {
						Validator validator = (Validator) list.get(j);
						validator.validate(getValue(field.getName()));
					}
				}
			}
		} catch (IllegalValueException ex) {
			String message = ex.getMessage();
			if (field != null && message != null) {
				// For example, the message "Illegal value!: ${field}" with the label "Age" becomes
				// "Illegal value!: Age". A null message or null field is rethrown unchanged.
				throw new IllegalValueException(StringUtils.replace(
						message, "${field}", field.getLabel()));
			} else {
				throw ex;
			}

		}
	}
}

/*
 * A validator that hands each check to another Validator class whose name is set at runtime. The
 * wrapper copies its own error message, tag and event handlers onto that instance before every
 * check.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.view.data.validate.IllegalValueException;
import com.brivavia.dorado.view.data.validate.Validator;

import org.apache.commons.lang.ObjectUtils;

public class CustomValidator extends AbstractValidator {
	private String concreteValidator;
	private Validator validator;

	/**
	 * An IllegalValueException passes through to the caller. Any other failure, such as an unknown
	 * class name, is only logged, so the value is accepted.
	 */
	public void validate(Object value) throws IllegalValueException {
		try {
			getValidator().validate(value);
		} catch (IllegalValueException ex) {
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	public String getConcreteValidator() {
		return concreteValidator;
	}

	public Validator getValidator() throws Exception {
		boolean needCreate = true;
		// The cached instance is kept while its class name still equals concreteValidator.
		// Changing the name makes the next call create a new instance.
		if (validator != null) {
			needCreate = !ObjectUtils.equals(validator.getClass().getName(),
					concreteValidator);
		}
		if (needCreate) {
			Class cl = Class.forName(concreteValidator);
			validator = (Validator) cl.newInstance();
		}
		// Copied on every call, so later changes to the wrapper reach the delegate. Handlers are
		// merged in, not replaced.
		validator.setErrorMessage(getErrorMessage());
		validator.setTag(getTag());
		validator.eventHandlers().putAll(eventHandlers());
		return validator;
	}

	public void setConcreteValidator(String concreteValidator) {
		this.concreteValidator = concreteValidator;
	}
}

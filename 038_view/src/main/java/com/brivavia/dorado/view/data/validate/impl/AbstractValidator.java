/*
 * Base for validators. It keeps the error message, a tag and named event handlers. Subclasses
 * implement validate and call throwException when they reject a value, which raises
 * IllegalValueException with the final message.
 */
package com.brivavia.dorado.view.data.validate.impl;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.data.validate.IllegalValueException;
import com.brivavia.dorado.view.data.validate.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

public abstract class AbstractValidator implements Validator {
	/**
	 * Built from the runtime subclass name, so a RangeValidator starts with "Error Occued in
	 * RangeValidator!".
	 */
	private String errorMessage = "Error Occued in "
			+ ClassUtils.getShortClassName(getClass()) + "!";
	private String tag;
	private Map _eventHandlers;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * The ${field} placeholder in the fallback is filled in by ViewRecord.validate.
	 */
	public String getFinalErrorMessage() {
		if (StringHelper.isEmpty(errorMessage)) {
			return "Illegal value!: ${field}";
		} else {
			return errorMessage;
		}
	}

	protected void throwException() {
		throw new IllegalValueException(getFinalErrorMessage());
	}

	/**
	 * Handlers are keyed by name, so adding a second handler with the same name replaces the
	 * first.
	 */
	public void addEventHandler(EventHandler event) {
		eventHandlers().put(event.getName(), event);
	}

	public EventHandler getEventHandler(String name) {
		return (EventHandler) eventHandlers().get(name);
	}

	public void removeEventHandler(String name) {
		eventHandlers().remove(name);
	}

	/**
	 * Created on first use, so validators without handlers never allocate a map.
	 */
	public Map eventHandlers() {
		if (_eventHandlers == null) {
			_eventHandlers = new HashMap();
		}
		return _eventHandlers;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

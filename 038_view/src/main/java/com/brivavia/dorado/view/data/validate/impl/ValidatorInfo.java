/*
 * Holds two strings, clazz and errorMessage, behind plain getters and setters with no checks or
 * defaults.
 */
package com.brivavia.dorado.view.data.validate.impl;

public class ValidatorInfo {
	private String clazz;
	private String errorMessage;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}

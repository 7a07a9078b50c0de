/*
 * Drop-down control settings: a path, an open mode and a cache flag, each read and written through
 * a plain getter and setter with no checks.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;

public class CustomDropDown extends AdvanceDropDown implements CachableDropDown {
	/**
	 * Starts true, so an instance is cachable unless setCachable(false) is called.
	 */
	private boolean cachable = true;
	private String path;
	/**
	 * Defaults to "dropdown"; setOpenMode stores any string, including null, without checking it.
	 */
	private String openMode = "dropdown";

	public CustomDropDown(ViewModel viewModel, String clientType) {
		super(viewModel, clientType);
	}

	public boolean isCachable() {
		return cachable;
	}

	public void setCachable(boolean cachable) {
		this.cachable = cachable;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOpenMode() {
		return openMode;
	}

	public void setOpenMode(String openMode) {
		this.openMode = openMode;
	}
}

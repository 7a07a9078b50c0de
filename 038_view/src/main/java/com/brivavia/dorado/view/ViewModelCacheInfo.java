/*
 * Records a view model as four strings: its runtime class name, config name, namespace and client
 * type. The record is Serializable, and getInstance fills it from a live ViewModel.
 */
package com.brivavia.dorado.view;

import java.io.Serializable;

public class ViewModelCacheInfo implements Serializable {
	private String clazz;
	private String config;
	private String namespace;
	private String clientType;

	public String getClazz() {
		return this.clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getConfig() {
		return this.config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getClientType() {
		return this.clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * Uses the runtime class, so a subclass records its own name rather than ViewModel's. A null
	 * viewModel throws NullPointerException at the first call.
	 */
	public static ViewModelCacheInfo getInstance(ViewModel viewModel) {
		ViewModelCacheInfo ci = new ViewModelCacheInfo();
		ci.setClazz(viewModel.getClass().getName());
		ci.setConfig(viewModel.getConfigName());
		ci.setNamespace(viewModel.getNamespace());
		ci.setClientType(viewModel.getClientType());
		return ci;
	}

}

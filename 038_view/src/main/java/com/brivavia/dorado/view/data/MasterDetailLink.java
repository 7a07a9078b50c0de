/*
 * Describes how a detail dataset is keyed to its master through comma-separated field lists. Each
 * setter for a key list also stores a split array form, which the array accessors return.
 * setMasterDataset keeps the master's registry of detail links in step by unregistering from the
 * old master before registering with the new one. Detail key parameters fall back to the detail
 * key fields when they have not been set. Cachable and preloadDetail are plain flags that other
 * code reads.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.utils.StringHelper;

import org.apache.commons.lang.StringUtils;

/**
 * 主子数据集之间的关联。
 */
public class MasterDetailLink {
	private final static String SEPERATOR = ",";

	private ViewDataset masterDataset;
	private String masterKeyFields;

	private ViewDataset detailDataset;
	private String detailKeyFields;
	private String detailKeyParameters;

	private boolean cachable = true;
	private boolean preloadDetail = false;

	private String detailProperty;

	/**
	 * They start as empty arrays so that the accessors return something before any key string is
	 * set.
	 */
	private String[] masterFields = new String[0];
	private String[] detailFields = new String[0];
	private String[] detailParameters = new String[0];

	public MasterDetailLink() {
	}

	/**
	 * The one string serves as both detail key parameters and detail key fields.
	 */
	public MasterDetailLink(ViewDataset masterDataset, String masterKeyFields,
			String detailParametersFields) {
		this();

		setMasterDataset(masterDataset);
		setMasterKeyFields(masterKeyFields);
		setDetailKeyParameters(detailParametersFields);
		setDetailKeyFields(detailParametersFields);
	}

	public ViewDataset getMasterDataset() {
		return this.masterDataset;
	}

	public void setMasterDataset(ViewDataset masterDataset) {
		// Passing the same master again does nothing, which avoids unregistering and
		// re-registering the link.
		if (this.masterDataset == masterDataset){
			return;
		}
		
		// Unregistering first keeps the old master from still listing this link after the switch.
		if (this.masterDataset != null) {
			this.masterDataset.unregisterDetailLink(this);
		}
		
		this.masterDataset = masterDataset;
		if (masterDataset != null) {
			masterDataset.registerDetailLink(this);
		}
	}

	public String getMasterKeyFields() {
		return masterKeyFields;
	}

	public void setMasterKeyFields(String masterKeyFields) {
		this.masterKeyFields = masterKeyFields;
		// StringUtils.split drops empty tokens, so "a,,b" gives [a, b], and a null string yields a
		// null array, not an empty one.
		masterFields = StringUtils.split(masterKeyFields, SEPERATOR);
	}

	public ViewDataset getDetailDataset() {
		return detailDataset;
	}

	public void setDetailDataset(ViewDataset detailDataset) {		
		if (this.detailDataset == detailDataset){
			return;
		}
		
		// Unlike the master side, the detail dataset is not told about this link.
		this.detailDataset = detailDataset;
	}

	public String getDetailProperty() {
		return detailProperty;
	}

	public void setDetailProperty(String detailProperty) {
		this.detailProperty = detailProperty;
	}

	public String getDetailKeyFields() {
		return this.detailKeyFields;
	}

	public void setDetailKeyFields(String detailKeyFields) {
		this.detailKeyFields = detailKeyFields;
		this.detailFields = StringUtils.split(detailKeyFields, SEPERATOR);
		// The fallback applies only while parameters are empty, so setDetailKeyParameters("pid")
		// followed by setDetailKeyFields("id") keeps "pid".
		if (StringHelper.isNotEmpty(detailKeyFields) 
				&& StringHelper.isEmpty(detailKeyParameters)) {
			setDetailKeyParameters(detailKeyFields);
		}
	}

	public String getDetailKeyParameters() {
		return detailKeyParameters;
	}

	public boolean isCachable() {
		return cachable;
	}

	public boolean isPreloadDetail() {
		return preloadDetail;
	}

	public void setDetailKeyParameters(String detailKeyParameters) {
		this.detailKeyParameters = detailKeyParameters;
		this.detailParameters = StringUtils.split(detailKeyParameters, SEPERATOR);
	}

	public void setCachable(boolean cachable) {
		this.cachable = cachable;
	}

	public void setPreloadDetail(boolean preloadDetail) {
		this.preloadDetail = preloadDetail;
	}

	/**
	 * The internal array itself is returned, so callers that change it change the link.
	 */
	public String[] masterKeyFields() {
		return this.masterFields;
	}

	public String[] detailKeyFields() {
		return this.detailFields;
	}

	public String[] detailKeyParameters() {
		return this.detailParameters;
	}

	@Override
	public String toString() {
		// Datasets are printed by id only, or null when not set.
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb.append("{");

		sb.append("masterDataset: ")
				.append(this.masterDataset != null ? this.masterDataset.getId()
						: null).append(", ");
		sb.append("detailDataset: ")
				.append(this.detailDataset != null ? this.detailDataset.getId()
						: null).append(", ");

		sb.append("masterKeyFields: ").append(this.masterKeyFields).append(", ");
		sb.append("detailKeyParameters: ").append(this.detailKeyParameters).append(", ");
		sb.append("detailKeyFields: ").append(this.detailKeyFields).append(", ");
		sb.append("cachable: ").append(this.cachable).append(", ");
		sb.append("preloadDetail: ").append(this.preloadDetail);
			
		sb.append("}");
		return sb.toString();
	}
}

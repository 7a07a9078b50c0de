/*
 * Drop-down settings that tie the control to a dataset: which dataset, which of its fields supply
 * the value and the label, and comma-separated lists of fields to read and write. Every accessor
 * stores or returns its field exactly as given, with no parsing or validation.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.view.ViewModel;

public class DatasetDropDown extends AbstractDatasetDropDown {
    /**
     * Identifies the dataset by a string and stays null until setDataset is called.
     */
    private String dataset;
    private String valueField;
    private String labelField;
    /**
     * Kept as one raw comma-separated string; this class never splits it into separate field
     * names.
     */
    private String readFields;
    /**
     * Like readFields, kept unsplit and unchecked, so a malformed list is only noticed wherever
     * the string is parsed.
     */
    private String writeFields;
    /**
     * Both flags start false, Java's default for boolean, until their setters run.
     */
    private boolean showColumnHeader;
    private boolean startWithEmptyRecord;

    public DatasetDropDown(ViewModel viewModel, String clientType) {
		super(viewModel, clientType);
	}
	
    public String getDataset() {
		return dataset;
	}
    
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

    /**
     * 作为下拉组件的值属性的填充的数据集中的域名。
     */
	public String getValueField() {
		return valueField;
	}
	
	public void setValueField(String valueField) {
		this.valueField = valueField;
	}
	
    /**
     * 作为下拉组件的标签属性的填充的数据集中的域名。
     */
	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}
	
    /**
     * 需要读的<B>实体</B>域名，多个域请用逗号分隔。
     */
	public String getReadFields() {
		return readFields;
	}
	
	public void setReadFields(String readFields) {
		this.readFields = readFields;
	}
	
    /**
     * 需要填充值的<B>实体</B>域名，多个域请用逗号分隔。
     */
	public String getWriteFields() {
		return writeFields;
	}
	
	public void setWriteFields(String writeFields) {
		this.writeFields = writeFields;
	}
    
    /**
     * 是否在下拉列表显示表头。
     */
	public boolean isShowColumnHeader() {
		return showColumnHeader;
	}

    /**
     * 在使用此下拉组件时，是否在数据集中预先插入一个空记录。
     */
	public boolean isStartWithEmptyRecord() {
		return startWithEmptyRecord;
	}
	public void setShowColumnHeader(boolean showColumnHeader) {
		this.showColumnHeader = showColumnHeader;
	}
	public void setStartWithEmptyRecord(boolean startWithEmptyRecord) {
		this.startWithEmptyRecord = startWithEmptyRecord;
	}
}

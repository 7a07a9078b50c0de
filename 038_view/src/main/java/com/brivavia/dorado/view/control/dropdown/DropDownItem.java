/*
 * One drop-down entry pairing a value with its label; both strings start null and are set
 * independently.
 */
package com.brivavia.dorado.view.control.dropdown;

public class DropDownItem {
    private String value;
    private String label;

    /**
     * 值属性
     */
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
    /**
     * 标签属性
     */
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
}

/*
 * Lower-cases every name before exists, set, get and remove reach VariantSet, so Name and NAME
 * refer to one variant; a null name throws NullPointerException.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.utils.variant.Variant;
import com.brivavia.dorado.utils.variant.VariantSet;

/**
 * 使变量名不区分大小写。
 * 
 */
public class CaseInsensitiveVariantSet extends VariantSet {

	public boolean exists(String name) {
		return super.exists(name.toLowerCase());
	}

	public void setVariant(String name, Variant v) {
		super.setVariant(name.toLowerCase(), v);
	}

	public Variant getVariant(String name) {
		return super.getVariant(name.toLowerCase());
	}
	
	public void remove(String name) {
		super.remove(name.toLowerCase());
	}
}

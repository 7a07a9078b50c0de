/*
 * Variant set whose parameter names are matched without regard to case. Every name is lowercased
 * before it reaches VariantSet, and the spelling last given to setVariant is kept in originalNames
 * so that indexToName can return it. equals and hashCode compare names in lowercase, so two sets
 * built with differently cased names can be equal.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.variant.Variant;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * 参数集。
 * 
 */
public class ParameterSet extends VariantSet {
	/**
	 * Maps each lowercase key to the spelling last passed to setVariant; remove drops this entry
	 * together with the variant.
	 */
	private Map originalNames = new Hashtable();

	public static final ParameterSet NULL_INSTANCE = new ParameterSet();
	
	public Variant getVariant(String name) {
		return super.getVariant(name.toLowerCase());
	}

	public void setVariant(String name, Variant value) {
		String key = name.toLowerCase();
		originalNames.put(key, name);
		super.setVariant(key, value);
	}

	public void remove(String name) {
		String key = name.toLowerCase();
		originalNames.remove(key);
		super.remove(key);
	}
	
	public String indexToName(int index) {
		String key = super.indexToName(index);
		String name = (String)originalNames.get(key);
		// Falls back to the lowercase key when no spelling was recorded for it.
		if (name == null) name = key;
		return name;
	}

	/**
	 * Equal when both hold the same names (case ignored) in the same order, with equal values and
	 * data types, so that equal parameters find the same cached dataset.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ParameterSet)) return false;
		ParameterSet other = (ParameterSet) o;
		if (other.count() != count()) return false;
		for (int i = 0; i < count(); i++) {
			if (!indexToName(i).equalsIgnoreCase(other.indexToName(i))
					|| getDataType(i) != other.getDataType(i)
					|| !ObjectUtils.equals(getValue(i), other.getValue(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hashes the lowercase names and the values, which are the parts equals compares, so equal
	 * sets get equal hashes. The data type is left out, which can only make unequal sets collide
	 * more often.
	 */
	public int hashCode() {
		int hash = count();
		for (int i = 0; i < count(); i++) {
			hash = hash * 31 + indexToName(i).toLowerCase().hashCode();
			hash = hash * 31 + ObjectUtils.hashCode(getValue(i));
		}
		return hash;
	}

}

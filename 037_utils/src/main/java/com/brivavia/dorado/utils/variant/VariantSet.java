package com.brivavia.dorado.utils.variant;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.collections.map.LinkedMap;

/**
 * A set of named values, kept in the order the names were first set. Every access by name goes
 * through getVariant, setVariant, exists or remove, so a subclass changes the rules for names by
 * overriding those.
 */
public class VariantSet implements Cloneable, Serializable {

	private LinkedMap variants = new LinkedMap();

	/**
	 * Returns null when the name is not set.
	 */
	public Variant getVariant(String name) {
		return (Variant) variants.get(name);
	}

	/**
	 * A new name is added at the end; a name already set keeps its position.
	 */
	public void setVariant(String name, Variant variant) {
		variants.put(name, variant);
	}

	public boolean exists(String name) {
		return getVariant(name) != null;
	}

	public void remove(String name) {
		variants.remove(name);
	}

	public void clear() {
		variants.clear();
	}

	public int count() {
		return variants.size();
	}

	public String indexToName(int index) {
		return (String) variants.get(index);
	}

	private Variant variantAt(int index) {
		return (Variant) variants.getValue(index);
	}

	public Object getValue(int index) {
		return variantAt(index).getValue();
	}

	public Object getValue(String name) {
		Variant variant = getVariant(name);
		return (variant == null) ? null : variant.getValue();
	}

	/**
	 * The entry is added when the name is not set yet; its data type is kept.
	 */
	public void setValue(String name, Object value) {
		Variant variant = getVariant(name);
		if (variant == null) {
			variant = new Variant();
		}
		variant.setValue(value);
		setVariant(name, variant);
	}

	public boolean isNull(String name) {
		return getValue(name) == null;
	}

	public void setNull(String name) {
		setValue(name, null);
	}

	public int getDataType(int index) {
		return variantAt(index).getDataType();
	}

	/**
	 * Returns 0 when the name is not set.
	 */
	public int getDataType(String name) {
		Variant variant = getVariant(name);
		return (variant == null) ? 0 : variant.getDataType();
	}

	/**
	 * The entry is added with a null value when the name is not set yet.
	 */
	public void setDataType(String name, int dataType) {
		Variant variant = getVariant(name);
		if (variant == null) {
			variant = new Variant();
		}
		variant.setDataType(dataType);
		setVariant(name, variant);
	}

	public void setDataType(String name, String dataType) {
		setDataType(name, DataType.nameToType(dataType));
	}

	public String getString(int index) {
		return VariantHelper.parseString(getValue(index));
	}

	public String getString(String name) {
		return VariantHelper.parseString(getValue(name));
	}

	public void setString(String name, String value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public boolean getBoolean(String name) {
		return VariantHelper.parseBoolean(getValue(name));
	}

	public void setBoolean(String name, boolean value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public short getShort(String name) {
		return VariantHelper.parseShort(getValue(name));
	}

	public int getInt(String name) {
		return VariantHelper.parseInt(getValue(name));
	}

	public void setInt(String name, int value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public long getLong(String name) {
		return VariantHelper.parseLong(getValue(name));
	}

	public float getFloat(String name) {
		return VariantHelper.parseFloat(getValue(name));
	}

	public double getDouble(String name) {
		return VariantHelper.parseDouble(getValue(name));
	}

	public BigDecimal getBigDecimal(String name) {
		return VariantHelper.parseBigDecimal(getValue(name));
	}

	public Date getDate(String name) {
		return VariantHelper.parseDate(getValue(name));
	}

	public void setDate(String name, Date value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * Copies every entry of the source, value and data type, over the entries of this set; the
	 * other entries stay.
	 */
	public void assign(VariantSet source) {
		int count = source.count();
		for (int i = 0; i < count; i++) {
			Variant variant = source.variantAt(i);
			Variant copy = new Variant();
			copy.setValue(variant.getValue());
			copy.setDataType(variant.getDataType());
			setVariant(source.indexToName(i), copy);
		}
	}

	/**
	 * The copy holds its own entries, so setting a value on it leaves this set unchanged.
	 */
	public Object clone() throws CloneNotSupportedException {
		VariantSet variantSet = (VariantSet) super.clone();
		variantSet.variants = new LinkedMap();
		int count = variants.size();
		for (int i = 0; i < count; i++) {
			variantSet.variants.put(variants.get(i), variantAt(i).clone());
		}
		return variantSet;
	}

}

/*
 * Base for read-only record views: a subclass supplies doGet, and every getter here reads through
 * it. The typed getters convert the raw value with VariantHelper, so one stored value can be read
 * as a string, number, date or boolean.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.variant.Variant;
import com.brivavia.dorado.utils.variant.VariantHelper;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 只读的记录。
 * 
 */
public abstract class ReadRecord {
	/**
	 * Record state set by subclasses; this class only reads it.
	 */
	protected int state;

	public int getState() {
		return state;
	}

	public boolean isNull(String fieldName) {
		Object value = doGet(fieldName);
		if (value == null) {
			return true;
		} else {
			return false;
		}
	}

	protected abstract Object doGet(String fieldName);

	public RecordSet getDetailRecords(String fieldName) {
		// Casts without a check, so a field whose value is not a RecordSet throws
		// ClassCastException, while a null value returns null.
		return (RecordSet) doGet(fieldName);
	}

	public Object get(String fieldName) {
		return doGet(fieldName);
	}

	public Object getValue(String fieldName) {
		return doGet(fieldName);
	}

	public String getString(String fieldName) {
		return VariantHelper.parseString(getValue(fieldName));
	}

	public byte getByte(String fieldName) {
		return VariantHelper.parseByte(getValue(fieldName));
	}

	public short getShort(String fieldName) {
		return VariantHelper.parseShort(getValue(fieldName));
	}

	public int getInt(String fieldName) {
		return VariantHelper.parseInt(getValue(fieldName));
	}

	public long getLong(String fieldName) {
		return VariantHelper.parseLong(getValue(fieldName));
	}

	public float getFloat(String fieldName) {
		return VariantHelper.parseFloat(getValue(fieldName));
	}

	public double getDouble(String fieldName) {
		return VariantHelper.parseDouble(getValue(fieldName));
	}

	public BigDecimal getBigDecimal(String fieldName) {
		return VariantHelper.parseBigDecimal(getValue(fieldName));
	}

	public boolean getBoolean(String fieldName) {
		return VariantHelper.parseBoolean(getValue(fieldName));
	}

	public Date getDate(String fieldName) {
		return VariantHelper.parseDate(getValue(fieldName));
	}

	public Variant getVariant(String fieldName) {
		// Each call builds a new Variant holding the current value, so setting a value on the
		// returned Variant does not touch the record.
		Variant variant = new Variant();
		variant.setValue(getValue(fieldName));
		return variant;
	}
}

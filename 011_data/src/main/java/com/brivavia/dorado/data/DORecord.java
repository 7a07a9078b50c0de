/*
 * Keeps field values in a held domain object instead of in the record's own storage. Each read or
 * write follows the field's parsed property path into that object. A non-Map object is wrapped
 * once in a BeanMap for this access, while a Map is accessed directly. When no object is held or
 * the field is a DummyField, values go to the BaseRecord storage, as they do when a read fails or
 * a write hits NoSuchMethodException.
 */
package com.brivavia.dorado.data;

import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 专用于支持领域对象概念的记录对象，记录中的对象为一个领域对象。
 */
public class DORecord extends BaseRecord {
	/** 存储持有的领域对象 */
	private Object DO;

	/**
	 * Null whenever DO is null or a Map; once set, doGet and doSet use it in place of DO.
	 */
	private BeanMap beanMap;

	/** 无参数的构造函数 */
	public DORecord() {
		this(null);
	}

	/**
	 * @param DO 设置记录所持有的领域对象
	 */
	public DORecord(Object DO) {
		this.DO = DO;
		if (DO != null && !(DO instanceof Map)) {
			beanMap = BeanMap.create(DO);
		}
	}

	protected synchronized Object doGet(String name) {
		boolean done = false;
		Object value = null;
		try {
			if (DO != null) {
				Field field = getFieldSet().getField(name);
				// A DummyField has no property path, so its value is always kept in the BaseRecord
				// storage.
				if (!(field instanceof DummyField)) {
					String[] properties = field.getParsedProperty();
					if (beanMap != null) {
						value = getPropertyValue(beanMap, properties,
								field.getDataType());
					} else {
						value = getPropertyValue(DO, properties,
								field.getDataType());
					}
					done = true;
				}
			}
		} catch (NoSuchMethodException ex) {
			// ignore
		} catch (Exception ex) {
			// ignore
		}
		// Reached when no object is held, the field is a DummyField, or any lookup exception was
		// swallowed above.
		if (!done) {
			value = super.doGet(name);
		}
		return value;
	}

	protected synchronized void doSet(String name, Object value) {
		boolean done = false;
		try {
			// Unlike doGet, only NoSuchMethodException falls back to BaseRecord storage here; any
			// other failure is rethrown.
			if (DO != null && !(getFieldSet().getField(name) instanceof DummyField)) {
				Field field = getFieldSet().getField(name);
				String[] properties = field.getParsedProperty();
				if (beanMap != null) {
					setPropertyValue(beanMap, properties, value, field
							.getDataType());
				} else {
					setPropertyValue(DO, properties, value, field.getDataType());
				}
				done = true;
			}
		} catch (NoSuchMethodException ex) {
			// ignore
		} catch (Exception ex) {
			// doGet would still read the DO's old value, so the failed write is not hidden.
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
		if (!done) {
			super.doSet(name, value);
		}
	}

	public Object toDO() throws Exception {
		if (DO != null) {
			return DO;
		} else {
			// The object built here is kept, so later calls return the same instance and later
			// reads and writes go to it.
			DO = super.toDO();
			if (DO != null && !(DO instanceof Map)) {
				beanMap = BeanMap.create(DO);
			}
			return DO;
		}
	}

	public String toString() {
		return (DO == null) ? super.toString() : ToStringBuilder
				.reflectionToString(DO);
	}
}

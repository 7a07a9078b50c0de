/*
 * Record whose field values live in an attached data object when one exists, and otherwise in the
 * map it inherits. A Map DO is used directly and a bean is wrapped once in a BeanMap, so both are
 * read as maps. Gets and sets resolve the field's parsed property path through the record's field
 * set and fall back to the inherited store when the DO cannot serve them.
 */
package com.brivavia.dorado.data;

import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 基于DO的记录对象。<br>
 * 若已关联DO，则字段值直接从DO中读写，否则保存在记录自身。
 */
public class DORecord extends BaseRecord {
	private Object DO;
	private BeanMap beanMap;

	public DORecord() {
		this(null);
	}

	public DORecord(Object DO) {
		this.DO = DO;
		// A Map needs no wrapper; only beans get a BeanMap, which is why both branches below can
		// cast to Map.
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
				String[] properties = field.getParsedProperty();
				Object o;
				if (DO instanceof Map) {
					o = (Map) DO;
				} else {
					o = beanMap;
				}
				// The DO is consulted only when the first path segment is a known key; otherwise,
				// or when any exception is thrown, the value kept in the record itself is
				// returned.
				if (((Map) o).containsKey(properties[0])) {
					value = getPropertyValue(o, properties, field.getDataType());
					done = true;
				}
			}
		} catch (NoSuchMethodException ex) {
		} catch (Exception ex) {
		}

		if (!done) {
			value = super.doGet(name);
		}
		return value;
	}

	protected synchronized void doSet(String name, Object value) {
		boolean done = false;
		try {
			if (DO != null) {
				Field field = getFieldSet().getField(name);
				String[] properties = field.getParsedProperty();
				Object o;
				if (DO instanceof Map) {
					o = (Map) DO;
				} else {
					o = beanMap;
				}
				setPropertyValue(o, properties, value, field.getDataType());
				done = true;
			}
		} catch (NoSuchMethodException ex) {
		} catch (Exception ex) {
			// doGet would still read the DO's old value, so the failed write is not hidden.
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}

		// Without a DO, or when the DO has no such property, the value is kept in the record.
		if (!done) {
			super.doSet(name, value);
		}
	}

	public Object toDO() throws Exception {
		if (DO != null) return DO;

		DO = super.toDO();
		if (DO != null && !(DO instanceof Map)) {
			beanMap = BeanMap.create(DO);
		}
		return DO;
	}

	public String toString() {
		return (DO == null) ? super.toString() : ToStringBuilder.reflectionToString(DO);
	}

}

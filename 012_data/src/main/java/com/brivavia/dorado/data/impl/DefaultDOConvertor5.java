/*
 * Reads and writes one named property on a data object, picking the access path by runtime type: a
 * Map by key, a VariantSet through its own accessors, anything else as a JavaBean through
 * PropertyUtils. Map values pass through VariantHelper.translate with the caller's dataType,
 * except that a BeanMap property of enum type is set by looking the constant up through the enum's
 * static valueOf(String). For beans, a value the setter rejects is converted to the property's
 * declared type and set again.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.DOConvertor;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 默认实现的DOConvertor
 */
public class DefaultDOConvertor5 implements DOConvertor {
	/**
	 * Parameter list used to find an enum's static valueOf(String) by reflection.
	 */
	private static final Class<?>[] PARAM_VALUEOF = { String.class };

	private static boolean isMapType(Class<?> cl) {
		return cl != null && Map.class.isAssignableFrom(cl);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean setPropertyValue(Object DO, String property, Object value,
			int dataType) throws Exception {
		if (isMapType(DO.getClass())) {
			if (DO instanceof BeanMap) {
				BeanMap beanMap = (BeanMap) DO;
				Class<?> propertyType = beanMap.getPropertyType(property);
				// Enum properties are set by constant name; a null value clears the property,
				// and an unknown name fails when valueOf is invoked.
				if (propertyType != null && propertyType.isEnum()) {
					try {
						Method valueOfMethod = propertyType.getMethod(
								"valueOf", PARAM_VALUEOF);
						((Map) DO).put(property, value == null ? null
								: valueOfMethod.invoke(null, String.valueOf(value)));
					} catch (NoSuchMethodException e) {
					}
				} else {
					((Map) DO)
							.put(property, VariantHelper.translate(dataType,
									value));
				}
			} else {
				((Map) DO).put(property, VariantHelper.translate(dataType,
						value));
			}
		} else if (DO instanceof VariantSet) {
			((VariantSet) DO).setValue(property, value);
		} else {
			// A rejected value is retried converted: "RED" into an enum property becomes
			// valueOf("RED"), Integer 5 into a String property becomes "5", and other types go
			// through ConvertUtils from the string form; a rejected null returns false instead.
			try {
				PropertyUtils.setSimpleProperty(DO, property, value);
			} catch (IllegalArgumentException ex) {
				// 类型不匹配时，按属性的实际类型转换后再设置
				if (value == null) {
					return false;
				}
				PropertyDescriptor propDesc = PropertyUtils
						.getPropertyDescriptor(DO, property);
				Class<?> propertyType = propDesc.getPropertyType();
				if (propertyType.isEnum()) {
					try {
						Method valueOfMethod = propertyType.getMethod(
								"valueOf", PARAM_VALUEOF);
						PropertyUtils.setSimpleProperty(DO, property,
								valueOfMethod.invoke(null, String.valueOf(value)));
					} catch (NoSuchMethodException e) {
					}
				} else if (String.class.equals(propertyType)) {
					PropertyUtils.setSimpleProperty(DO, property, String
							.valueOf(value));
				} else {
					PropertyUtils.setSimpleProperty(DO, property, ConvertUtils
							.convert(String.valueOf(value), propertyType));
				}
			}
		}
		return true;
	}

	/**
	 * Map and VariantSet values are translated by dataType, bean values are returned as the getter
	 * gives them; a null DO throws NullPointerException.
	 */
	public Object getPropertyValue(Object DO, String property, int dataType)
			throws Exception {
		Object value = null;
		if (isMapType(DO.getClass())) {
			value = VariantHelper.translate(dataType, ((Map<?, ?>) DO)
					.get(property));
		} else if (DO instanceof VariantSet) {
			value = VariantHelper.translate(dataType, ((VariantSet) DO)
					.getValue(property));
		} else {
			value = PropertyUtils.getSimpleProperty(DO, property);
		}
		return value;
	}
}

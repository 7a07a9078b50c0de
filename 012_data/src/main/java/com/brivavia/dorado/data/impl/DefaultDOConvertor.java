/*
 * Reads and writes one named property on a data object, choosing the access path by its runtime
 * type. Any java.util.Map is accessed by key with values passed through VariantHelper.translate, a
 * VariantSet goes through its own getValue/setValue, and any other object is treated as a JavaBean
 * through PropertyUtils. Map is tested before VariantSet, so an object that is both takes the Map
 * path.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.DOConvertor;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.beans.PropertyDescriptor;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 默认实现的DOConvertor
 */
public class DefaultDOConvertor implements DOConvertor {
	static Class mapClass;
	static Class stringClass;

	/**
	 * A null class gives false; mapClass is loaded through loadClass on the first call and reused
	 * afterwards, as stringClass is below.
	 */
	private static boolean isMapType(Class cl) {
		return cl != null
				&& (mapClass == null ? (mapClass = loadClass("java.util.Map"))
						: mapClass).isAssignableFrom(cl);
	}

	public boolean setPropertyValue(Object DO, String property, Object value,
			int dataType) throws Exception {
		if (isMapType(DO.getClass())) {
			if (DO instanceof BeanMap) {
				BeanMap beanMap = (BeanMap) DO;
				Class propertyType = beanMap.getPropertyType(property);
				int propertyDataType = DataType.parse(propertyType);
				// A caller-supplied dataType of 0, or a parsed property type of 8, lets the
				// BeanMap's declared property type decide the translation.
				if (dataType == 0 || propertyDataType == 8) {
					dataType = propertyDataType;
				}
			}
			((Map) DO).put(property, VariantHelper.translate(dataType, value));
		} else if (DO instanceof VariantSet) {
			((VariantSet) DO).setValue(property, value);
		} else {
			// A rejected non-null value is retried in converted form, e.g. Integer 5 into a String
			// property becomes "5", and "42" into a long property goes through ConvertUtils to 42;
			// a rejected null returns false.
			try {
				PropertyUtils.setSimpleProperty(DO, property, value);
			} catch (IllegalArgumentException ex) {
				// 类型不匹配时，按属性的实际类型转换后再设置
				if (value == null) {
					return false;
				}
				PropertyDescriptor propDesc = PropertyUtils
						.getPropertyDescriptor(DO, property);
				Class propertyType = propDesc.getPropertyType();
				if ((stringClass == null ? (stringClass = loadClass("java.lang.String"))
						: stringClass).equals(propertyType)) {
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
	 * dataType applies only to Map and VariantSet objects; bean properties come back exactly as
	 * the getter returns them.
	 */
	public Object getPropertyValue(Object DO, String property, int dataType)
			throws Exception {
		Object value = null;
		if (isMapType(DO.getClass())) {
			value = VariantHelper.translate(dataType, ((Map) DO).get(property));
		} else if (DO instanceof VariantSet) {
			value = VariantHelper.translate(dataType, ((VariantSet) DO)
					.getValue(property));
		} else {
			value = PropertyUtils.getSimpleProperty(DO, property);
		}
		return value;
	}

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // A missing core class is rethrown as NoClassDefFoundError with the
            // ClassNotFoundException kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}

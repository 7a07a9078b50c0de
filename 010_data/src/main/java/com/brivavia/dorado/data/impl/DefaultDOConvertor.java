/*
 * Reads and writes a named property on an entity that may be a Map, a VariantSet or a JavaBean,
 * and chooses the access path on each call. Map and VariantSet reads, and Map writes, pass the
 * value through VariantHelper.translate with the requested data type. Beans go through Commons
 * BeanUtils, which retries failed writes with a converted value.
 */
package com.brivavia.dorado.data.impl;

import com.brivavia.dorado.data.DOConvertor;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.beans.PropertyDescriptor;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class DefaultDOConvertor implements DOConvertor {
	/**
	 * Both class fields are loaded lazily through loadClass on first use and then reused.
	 */
	static Class stringClass;
	static Class mapClass;

	private static boolean isMap(Class entityClass) {
		boolean b = false;
		if (entityClass != null) {
			if (mapClass == null) {
				mapClass = loadClass("java.util.Map");
			}
			b =  mapClass.isAssignableFrom(entityClass);
		}
		return b;
	}

	public boolean setPropertyValue(Object entity, String property,
			Object value, int dataType) throws Exception {
		Map map;
		VariantSet vs;
		if (isMap(entity.getClass())) {
			map = (Map) entity;
			map.put(property, VariantHelper.translate(dataType, value));
		} else if (entity instanceof VariantSet) {
			vs = (VariantSet) entity;
			vs.setValue(property, value);
		} else {
			try {
				PropertyUtils.setSimpleProperty(entity, property, value);
			} catch (IllegalArgumentException e) {
				// The write failed with the raw value; a null value cannot be converted, so the
				// method returns false instead of retrying.
				if (value == null) {
					return false;
				}
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(
						entity, property);
				Class clazz = pd.getPropertyType();
				if (stringClass == null) {
					stringClass = loadClass("java.lang.String");
				}
				// A String property stores the value's String.valueOf text, so Integer 5 becomes
				// "5". For other property types, ConvertUtils converts that text to the property's
				// class.
				if (stringClass.equals(clazz)) {
					PropertyUtils.setSimpleProperty(entity, property, String
							.valueOf(value));
				} else {
					PropertyUtils.setSimpleProperty(entity,
							property,
							ConvertUtils
									.convert(String.valueOf(value), clazz));
				}
			}
		}
		return true;
	}

	public Object getPropertyValue(Object entity, String property, int dataType)
			throws Exception {
		Map map;
		VariantSet vs;
		Object v = null;
		if (isMap(entity.getClass())) {
			map = (Map) entity;
			v = VariantHelper.translate(dataType, map.get(property));
		} else if (entity instanceof VariantSet) {
			vs = (VariantSet) entity;
			v = VariantHelper.translate(dataType, vs.getValue(property));
		} else {
			// Bean reads ignore dataType and return the property value as the getter yields it.
			v = PropertyUtils.getSimpleProperty(entity, property);
		}
		return v;
	}
	
	static final Class loadClass(String clazzName) {
        try {
            try {
                return Class.forName(clazzName);
            } catch (ClassNotFoundException e) {
                // ClassNotFoundException is rewrapped as NoClassDefFoundError, and sneakyThrow
                // rethrows any Throwable without a throws clause, so callers see only unchecked
                // errors.
                throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
            }
        } catch (Throwable localThrowable) {
            throw sneakyThrow(localThrowable);
        }
    }

    /**
     * The cast to T is erased at runtime, so t is thrown unchanged while callers see no checked
     * exception in the signature.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

/*
 * Copies values between data objects (beans or Maps) and records or variant sets, following each
 * field's property path split into segments. Every single-property read and write goes through one
 * static DOConvertor, and only init() creates it, so init() must run before any get or set. Reads
 * follow a path and stop at the first null. Writes create missing intermediate objects along the
 * path. Values copied into records or variant sets are reduced to null, Date or String.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * DO对象相关的辅助方法。
 */
public final class DOUtils {
	private static final String DEFAULT_CONVERTOR = "com.brivavia.dorado.data.impl.DefaultDOConvertor";
	private static DOConvertor convertor;

	private DOUtils() {
	}

	/**
	 * 初始化DO类型转换器。
	 * 
	 * @throws Exception
	 */
	public static void init() throws Exception {
		// Only the first call creates the convertor, from the class named by the setting or
		// DEFAULT_CONVERTOR.
		if (convertor == null) {
			convertor = (DOConvertor) ClassHelper.newInstance(Setting
					.getString("data.DOConvertor", DEFAULT_CONVERTOR));
		}
	}

	/**
	 * True when cl is Map or implements it, and false for null; the Map class is loaded once and
	 * cached in mapClass.
	 */
	public static boolean isMapType(Class cl) {
		return cl != null
				&& (mapClass == null ? (mapClass = loadClass("java.util.Map"))
						: mapClass).isAssignableFrom(cl);
	}

	/**
	 * Reads each segment but the last with data type 0. A null intermediate is replaced by a new
	 * HashMap when its owner is a Map, otherwise by a new instance of the declared property type,
	 * which needs a no-argument constructor. For ["dept","name"] with a null dept, a dept object
	 * is created and stored, then name is written on it. A null o does nothing.
	 */
	private static void setPropertyValue(Object o, String[] properties,
			Object value, int dataType) throws Exception {
		if (o == null) return;
		Object subo = o;
		for (int i = 0; i < properties.length - 1; i++) {
			String property = properties[i];
			Object propVO = getPropertyValue(subo, property, 0);
			if (propVO == null) {
				Object realSubo = subo;
				if (subo instanceof BeanMap) {
					realSubo = ((BeanMap) subo).getBean();
				}
				if (isMapType(realSubo.getClass())) {
					propVO = new HashMap();
					((Map) subo).put(property, propVO);
				} else {
					Class cl = PropertyUtils.getPropertyType(realSubo, property);
					propVO = cl.newInstance();
					PropertyUtils.setSimpleProperty(realSubo, property, propVO);
				}
			}
			subo = propVO;
		}
		String property = properties[properties.length - 1];
		setPropertyValue(subo, property, value, dataType);
	}

	/**
	 * 将指定的数据值写入DO对象。
	 * 
	 * @param o
	 *            目标DO对象。
	 * @param property
	 *            属性路径。
	 * @param value
	 *            值。
	 * @param dataType
	 *            值类型。
	 * @return
	 * @throws Exception
	 */
	public static boolean setPropertyValue(Object o, String property,
			Object value, int dataType) throws Exception {
		return convertor.setPropertyValue(o, property, value, dataType);
	}

	static Class mapClass;
	static Class stringClass;

	/**
	 * 将DO数据填入Record对象。
	 * 
	 * @param o
	 *            数据源DO。
	 * @param record
	 *            Record对象。
	 * @throws Exception
	 */
	public static Record DOToRecord(Object o, Record record) throws Exception {
		Class cl = o.getClass();
		FieldSet fieldset = record.getFieldSet();
		// A String, number or boolean DO is written whole into the first field; with no fields it
		// falls through to the per-field copy.
		if (cl.isPrimitive() || o instanceof Number || o instanceof Boolean
				|| cl.equals(stringClass == null ? (stringClass = loadClass("java.lang.String"))
						: stringClass)) {
			if (fieldset.getCount() > 0) {
				Field field = fieldset.getField(0);
				record.setValue(field.getName(), o);
				return record;
			}
		}

		// Only BaseField fields are filled; other fields keep their record value. A
		// NoSuchMethodException skips just that field, while other exceptions propagate.
		int fcount = fieldset.getCount();
		for (int i = 0; i < fcount; i++) {
			Field field = fieldset.getField(i);
			if (field instanceof BaseField) {
				try {
					String[] properties = field.getParsedProperty();
					Object value = getPropertyValue(o, properties, field.getDataType());
					translateValueToRecord(record, field.getName(), value);
				} catch (NoSuchMethodException ex) {
				}
			}
		}
		return record;
	}

	/**
	 * 将DO数据填入数据集的当前记录中。
	 * 
	 * @param o
	 *            数据源DO。
	 * @param dataset
	 *            数据集对象。
	 * @throws Exception
	 */
	public static Record DOToRecord(Object o, Dataset dataset) throws Exception {
		return DOToRecord(o, dataset.getCurrent());
	}

	private static Object getPropertyValue(Object o, String[] properties,
			int dataType) throws Exception {
		return getPropertyValue(o, properties, dataType, 0);
	}

	/**
	 * Passes the field's data type only for the last segment. For ["dept","name"], dept is read
	 * with type 0; name is read from it only if dept is non-null, so a null dept yields null.
	 * properties must be non-empty.
	 */
	private static Object getPropertyValue(Object o, String[] properties,
			int dataType, int index) throws Exception {
		String property = properties[index];
		Object value = getPropertyValue(o, property, (index == properties.length - 1) ? dataType
				: 0);
		if (value != null && index < properties.length - 1) {
			value = getPropertyValue(value, properties, dataType, index + 1);
		}
		return value;
	}

	/**
	 * 从DO对象中取得指定的数据值。
	 * 
	 * @param o
	 *            目标DO对象。
	 * @param property
	 *            属性路径。
	 * @param dataType
	 *            值类型。
	 * @return
	 * @throws Exception
	 */
	public static Object getPropertyValue(Object o, String property,
			int dataType) throws Exception {
		return convertor.getPropertyValue(o, property, dataType);
	}

	/**
	 * A Date keeps its type and anything else becomes its toString text, so Integer 42 is stored
	 * as "42".
	 */
	private static void translateValueToRecord(Record record, String fieldName,
			Object value) {
		if (value == null) {
			record.setNull(fieldName);
		} else if (value instanceof Date) {
			record.setDate(fieldName, (Date) value);
		} else {
			record.setString(fieldName, value.toString());
		}
	}

	/**
	 * 将Record中的数据写入DO对象。
	 * 
	 * @param record
	 * @param o
	 * @return
	 * @throws Exception
	 */
	public static Object recordToDO(Record record, Object o) throws Exception {
		// Fields come from the record's dataset, and DummyField is skipped. A missing property or
		// a rejected value skips only that field.
		Dataset dataset = record.getDataset();
		int fcount = dataset.getFieldCount();
		for (int i = 0; i < fcount; i++) {
			Field field = dataset.getField(i);
			if (!(field instanceof DummyField)) {
				int dataType = field.getDataType();
				String[] properties = field.getParsedProperty();
				Object value = record.getValue(field.getName());
				try {
					setPropertyValue(o, properties, value, dataType);
				} catch (NoSuchMethodException ex) {
				} catch (IllegalArgumentException ex) {
				}
			}
		}

		return o;
	}

	/**
	 * Each name goes to the convertor whole, so no intermediate objects are created here.
	 */
	public static void variantSetToDO(VariantSet variantSet, Object o)
			throws Exception {
		int count = variantSet.count();
		for (int i = 0; i < count; i++) {
			String name = variantSet.indexToName(i);
			Object value = variantSet.getValue(name);
			int dataType = variantSet.getDataType(i);
			try {
				setPropertyValue(o, name, value, dataType);
			} catch (NoSuchMethodException ex) {
			} catch (IllegalArgumentException ex) {
			}
		}
	}

	/**
	 * Every map key, or bean property through BeanMap, becomes a variant name via String.valueOf;
	 * a null o leaves the set unchanged.
	 */
	public static VariantSet DOToVariantSet(Object o, VariantSet variantSet)
			throws Exception {
		if (o != null) {
			Object o1;
			if (o instanceof Map) {
				o1 = (Map) o;
			} else {
				o1 = BeanMap.create(o);
			}

			Iterator iter = ((Map) o1).keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				translateValueToVariantSet(variantSet, String.valueOf(key),
						((Map) o1).get(key));
			}
		}
		return variantSet;
	}

	private static void translateValueToVariantSet(VariantSet variantSet,
			String name, Object value) {
		if (value == null) {
			variantSet.setNull(name);
		} else if (value instanceof Date) {
			variantSet.setDate(name, (Date) value);
		} else {
			variantSet.setString(name, value.toString());
		}
	}

	/**
	 * A ClassNotFoundException is wrapped in NoClassDefFoundError, and rethrow passes any
	 * Throwable on without a throws clause.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The unchecked cast to an inferred type lets any Throwable be thrown as is; the method never
	 * returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw (T) thrown;
	}
}

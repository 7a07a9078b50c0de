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
 * 用于领域对象（DO）操作的工具集合
 */
public final class DOUtils {

	/** 默认的DOConvertor类名称 */
	private static final String DEFAULT_CONVERTOR = "com.brivavia.dorado.data.impl.DefaultDOConvertor";

	/** 对象属性的转换及输出器 */
	private static DOConvertor convertor;

	private DOUtils() {
	}

	/**
	 * 初始化<code>DOUtils</code>
	 * 
	 * @throws Exception
	 */
	public static void init() throws Exception {
		// Runs only once. The get and set helpers below call convertor directly, so they throw
		// NullPointerException until init has run.
		if (convertor == null) {
			convertor = (DOConvertor) ClassHelper.newInstance(Setting.getString(
					"data.DOConvertor", DEFAULT_CONVERTOR));
		}
	}

	/**
	 * 判断该Class对象是否为一个Map的子类
	 * 
	 * @param cl - 给定的类
	 * @return boolean - 如果该类为Map的子类，则返回true，否则返回false
	 */
	public static boolean isMapType(Class cl) {
		return cl != null && Map.class.isAssignableFrom(cl);
	}

	private static void setPropertyValue(Object o, String[] properties,
			Object value, int dataType) throws Exception {
		if (o == null) {
			return;
		}
		Object subo = o;
		// Walks every segment except the last and creates any intermediate object that is null.
		// For {"a","b","c"}, a and a.b are created if missing, then c is set on a.b.
		for (int i = 0; i < properties.length - 1; i++) {
			String property = properties[i];
			// Intermediate segments are read with data type 0. Only the last segment gets the
			// field's data type.
			Object propVO = getPropertyValue(subo, property, 0);
			if (propVO == null) {
				Object realSubo = subo;
				// 如果是BeanMap类型，真正的对象应该用getBean方法返回
				// 因为不在这里做处理，返回的对象就是BeanMap，下面对propertyUtils调用的时候会出错
				if (realSubo instanceof BeanMap) {
					// The unwrapped bean is used only for the type check and the PropertyUtils
					// calls. The Map put below still goes through subo.
					realSubo = ((BeanMap) realSubo).getBean();
				}
				// 值为null的中间属性在这里实例化：Map类型使用HashMap，否则使用属性声明的类型
				if (isMapType(realSubo.getClass())) {
					propVO = new HashMap();
					((Map) subo).put(property, propVO);
				} else {
					Class cl = PropertyUtils.getPropertyType(realSubo, property);
					// The declared property type must have a public no-arg constructor. If it does
					// not, the exception propagates to the caller.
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
	 * 设置对象属性值，默认使用通过类型转换器进行对象属性值的设置
	 * 
	 * @param o 给定对象
	 * @param property 属性名
	 * @param value 值
	 * @param dataType 数据类型
	 * @return boolean 是否设置成功
	 * @throws Exception 如果设置过程发生错误，将会抛出异常
	 */
	public static boolean setPropertyValue(Object o, String property,
			Object value, int dataType) throws Exception {
		return convertor.setPropertyValue(o, property, value, dataType);
	}

	/**
	 * 将领域对象装载到记录中
	 * 
	 * @param o - 领域对象
	 * @param record - 记录
	 * @return - 装载后的记录
	 * @throws Exception
	 */
	public static Record DOToRecord(Object o, Record record) throws Exception {
		// o must not be null. A String, number or boolean is stored whole into the first field. With zero fields the
		// loop below does nothing.
		Class cl = o.getClass();
		FieldSet fieldset = record.getFieldSet();
		if ((cl.isPrimitive() || o instanceof Number || o instanceof Boolean || cl.equals(String.class))
				&& fieldset.getCount() > 0) {
			Field field = fieldset.getField(0);
			record.setValue(field.getName(), o);
		} else {
			int fcount = fieldset.getCount();
			for (int i = 0; i < fcount; i++) {
				Field field = fieldset.getField(i);
				// Only BaseField fields are loaded. A missing property skips just that field, and
				// any other exception propagates.
				if (field instanceof BaseField) {
					try {
						String[] properties = field.getParsedProperty();
						Object value = getPropertyValue(o, properties, field
								.getDataType());
						translateValueToRecord(record, field.getName(), value);
					} catch (NoSuchMethodException ex) {
						// ignore
					}
				}
			}
		}
		return record;
	}

	/**
	 * 将领域对象装载到记录集中当前记录
	 * 
	 * @param o - 领域对象
	 * @param dataset - 数据集
	 * @return - 装载后的记录
	 * @throws Exception
	 */
	public static Record DOToRecord(Object o, Dataset dataset) throws Exception {
		return DOToRecord(o, dataset.getCurrent());
	}

	private static Object getPropertyValue(Object o, String[] properties,
			int dataType) throws Exception {
		return getPropertyValue(o, properties, dataType, 0);
	}

	private static Object getPropertyValue(Object o, String[] properties,
			int dataType, int index) throws Exception {
		String property = properties[index];
		// Recursion stops at the first null segment. For {"a","b"} with a null, the result is null
		// and b is never read.
		Object value = getPropertyValue(o, property,
				index == properties.length - 1 ? dataType : 0);
		if (value != null) {
			if (index < properties.length - 1) {
				value = getPropertyValue(value, properties, dataType, index + 1);
			}
		}
		return value;
	}

	/**
	 * 获得对象属性值，默认使用通过类型转换器进行对象属性值的获得
	 * 
	 * @param o 给定对象
	 * @param property 属性名
	 * @param dataType 数据类型
	 * @return Object 属性值
	 * @throws Exception 如果获得过程发生错误，将会抛出异常
	 */
	public static Object getPropertyValue(Object o, String property,
			int dataType) throws Exception {
		return convertor.getPropertyValue(o, property, dataType);
	}

	/**
	 * Anything other than null or Date is stored as its toString text. Record.setValue then
	 * converts it to the field's data type.
	 */
	private static void translateValueToRecord(Record record, String field,
			Object value) {
		if (value == null) {
			record.setNull(field);
		} else {
			if (value instanceof Date) {
				record.setDate(field, (Date) value);
			} else {
				record.setString(field, value.toString());
			}
		}
	}

	/**
	 * 将当前记录中的数据写入到领域对象中
	 * 
	 * @param record - 记录
	 * @param o - 领域对象
	 * @return - 领域对象
	 * @throws Exception
	 */
	public static Object recordToDO(Record record, Object o) throws Exception {
		Dataset dataset = record.getDataset();
		// Iterates the dataset's fields, not the record's own fieldset. Fields whose property is
		// missing or whose value is rejected are skipped.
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
					// ignore
				} catch (IllegalArgumentException ex) {
					// ignore
				}
			}
		}
		return o;
	}

	/**
	 * 将VariantSet中的值写入到对象集合中
	 * 
	 * @param variantSet - VariantSet
	 * @param o - 对象
	 * @throws Exception
	 */
	public static void variantSetToDO(VariantSet variantSet, Object o)
			throws Exception {
		int count = variantSet.count();
		for (int i = 0; i < count; i++) {
			String name = variantSet.indexToName(i);
			Object value = variantSet.getValue(name);
			// The value is looked up by name but the data type by index, so both must refer to the
			// same entry.
			int dataType = variantSet.getDataType(i);
			try {
				setPropertyValue(o, name, value, dataType);
			} catch (NoSuchMethodException ex) {
				// ignore
			} catch (IllegalArgumentException ex) {
				// ignore
			}
		}
	}

	/**
	 * 将对象中的数据写入到VariantSet中
	 * 
	 * @param o - 对象
	 * @param variantSet - VariantSet
	 * @return 转化后的VariantSet
	 * @throws Exception
	 */
	public static VariantSet DOToVariantSet(Object o, VariantSet variantSet)
			throws Exception {
		if (o != null) {
			Map map;
			if (o instanceof Map) {
				map = (Map) o;
			} else {
				// For a bean, the keys are its property names, and each value is read through its
				// getter.
				map = BeanMap.create(o);
			}
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				translateValueToVariantSet(variantSet, String.valueOf(key), map
						.get(key));
			}
		}
		return variantSet;
	}

	private static void translateValueToVariantSet(VariantSet variantSet,
			String name, Object value) {
		if (value == null) {
			variantSet.setNull(name);
		} else {
			if (value instanceof Date) {
				variantSet.setDate(name, (Date) value);
			} else {
				variantSet.setString(name, value.toString());
			}
		}
	}
}

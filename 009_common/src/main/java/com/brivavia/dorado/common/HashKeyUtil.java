package com.brivavia.dorado.common;

import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.utils.variant.VariantSet;

import org.apache.commons.lang.ObjectUtils;

/**
 * 用于执行与HashKey相关的辅助功能的工具类。
 */
public final class HashKeyUtil {
	public static final String SEPARATOR = "\u0000";
	public static final String NULL = "";
	public static final String EMPTY = "";

	private HashKeyUtil() {
	}

	/**
	 * 将一组Object转化为可用于组成hash主键的字符串，一般适合用在如以下情景：
	 * <ul>
	 *   <li>一个Object做为尝试跟踪的键值，而且必须使用字符串来作为hash数据结构的键值。</li>
	 *   <li>由某些Object（主要是VariantSet以及子类）组成成多组数据，要求同时按照多组
	 *   VariantSet中属性的值进行汇总统计的情况。</li>
	 * </ul>
	 * 在生成字符串类型的hash主键时，使用“空字符串”做为null数据的等值对象；使用java.lang.Object
	 * 的toString方法将每个元素转化为字符型；并使用了“空字符”作为用于隔开每个添加的元素。
	 */
	public static final String arrayToStringKey(Object[] values) {
		if (values == null || values.length <= 0) return EMPTY;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) buf.append(SEPARATOR);
			buf.append(ObjectUtils.toString(values[i], NULL));
		}
		return buf.toString();
	}

	/**
	 * 根据指定的名称列表提取指定ReadRecord中的属性值，并将之转化为字符串类型的hash主键。
	 * <p>
	 * 更详细的关于如何生成字符串类型的hash主键的介绍请参看本类的arrayToStringKey(Object[])
	 * 方法。
	 * @param record 将要提取属性的对象。
	 * @param names 包括所有属性名称的数组。
	 * @see #arrayToStringKey(Object[])
	 */
	public static final String extractRecordKey(ReadRecord record, String[] names) {
		Object[] values = new Object[names.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = record.getValue(names[i]);
		}
		return arrayToStringKey(values);
	}

	/**
	 * 根据指定的名称列表提取指定VariantSet中的属性值，并将之转化为字符串类型的hash主键。
	 * <p>
	 * 更详细的关于如何生成字符串类型的hash主键的介绍请参看本类的arrayToStringKey(Object[])
	 * 方法。
	 * @param variantSet 将要提取属性的对象。
	 * @param names 包括所有属性名称的数组。
	 * @see #arrayToStringKey(Object[])
	 */
	public static final String extractVariantsKey(VariantSet variantSet, String[] names) {
		Object[] values = new Object[names.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = variantSet.getValue(names[i]);
		}
		return arrayToStringKey(values);
	}
}

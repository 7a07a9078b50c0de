package com.brivavia.dorado.view.smartweb;

import com.brivavia.dorado.utils.StringHelper;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * XML相关的辅助类。
 * <p/>
 * 该类提供了生成XML片段的方法。
 * 
 */
public final class XmlHelper {
	private XmlHelper() {
	}

	/**
	 * 生成一个属性的XML片段。
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 * @return XML片段
	 */
	public static final String tagProperty(String name, String value) {
		// A value that StringHelper.isNotEmpty rejects produces no attribute at all, rather than
		// name="".
		if (!StringHelper.isNotEmpty(value)) {
			return "";
		}

		// The fragment has a leading and a trailing space, so fragments can be concatenated
		// directly. For example, name "id" with value a<b gives ` id="a&lt;b" `.
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append(" ").append(name).append("=\"")
				.toString());
		sb.append(StringEscapeUtils.escapeXml(value));
		sb.append("\" ");
		return sb.toString();
	}

	/**
	 * 生成一个属性的XML片段。
	 * 
	 * @param object
	 *            对象
	 * @param name
	 *            属性名
	 * @return XML片段
	 * 
	 */
	public static final String tagProperty(final Object object, final String name)
			throws Exception {
		String buffer = null;
		// Read through the bean getter. A null property produces no attribute.
		Object prop = PropertyUtils.getSimpleProperty(object, name);
		if (prop != null) {
			// The type classes are loaded on the first non-null property and then kept in static
			// fields.
			if (stringClass == null) {
				stringClass = loadClass("java.lang.String");
			}
			if (booleanClass == null) {
				booleanClass = loadClass("java.lang.Boolean");
			}
			if (numberClass == null) {
				numberClass = loadClass("java.lang.Number");
			}
			if (dateClass == null) {
				dateClass = loadClass("java.util.Date");
			}

			if (stringClass.isInstance(prop)) {
				buffer = prop.toString();
			} else if (booleanClass.isInstance(prop)) {
				buffer = prop.toString();
			} else if (numberClass.isInstance(prop)) {
				buffer = prop.toString();
			} else if (dateClass.isInstance(prop)) {
				// Dates are written as their getTime() milliseconds rather than as formatted text.
				buffer = Long.toString(((Date) prop).getTime());
			} else {
				buffer = prop.toString();
			}
		}
		return tagProperty(name, buffer);
	}

	static Class booleanClass;
	static Class numberClass;
	static Class stringClass;
	static Class dateClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError and keeps
	 * the original as the cause.
	 */
	final static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}
}

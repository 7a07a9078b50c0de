package com.brivavia.dorado.common;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlOutputter;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * 提供访问和保存系统运行期参数的方法。
 */
public final class UserConfig {
	/**
	 * Shared by all callers and filled by load(); until load() runs, every getter sees a missing
	 * key.
	 */
	private static Properties properties = new Properties();

	private UserConfig() {
	}

	/**
	 * 从配置中读取用户配置参数。
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws XmlParseException
	 * @throws LoadXmlPropertyException
	 */
	public static final void load() throws FileNotFoundException, IOException,
			XmlParseException, LoadXmlPropertyException {
		FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
		// load() and save() must name the same file, because save() rewrites the document it
		// reads.
		fileLoader.setFile("user-config.xml");
		Console.println("Loading \"" + fileLoader.getFilePath() + "\"...");

		XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
		final InputStream input = fileLoader.getInputStream();
		XmlDocument document;
		try {
			document = xmlBuilder.buildDocument(input);
		} finally {
			// Closed in finally so the stream is released even when parsing fails.
			input.close();
		}
		XmlNode propertiesNode = document.getRootNode();
		XmlConfigUtils.loadChildProperties(propertiesNode, properties, null);
	}

	/**
	 * 保存当前用户配置中的所有配置信息。
	 * 
	 * @throws Exception
	 */
	public static final void save() throws Exception {
		FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
		fileLoader.setFile("user-config.xml");

		XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
		// The file is read again so that its existing layout is kept; only property nodes already
		// in it are written back.
		final InputStream input = fileLoader.getInputStream();
		XmlDocument document;
		try {
			document = xmlBuilder.buildDocument(input);
		} finally {
			input.close();
		}
		XmlNode[] propertyNodes = document
				.getNodesByXPath("//properties/property");
		for (int i = 0; i < propertyNodes.length; i++) {
			XmlNode node = propertyNodes[i];
			String key = node.getAttributeString("name");
			// Values stored by the typed setters are written as text.
			node.setAttribute("value", getString(key));
		}

		XmlOutputter output = XmlFactory.createXmlOutputter();
		OutputStream out = fileLoader.getOutputStream();
		try {
			output.output(document, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Uses get rather than getProperty, so objects stored by the typed setters are returned as
	 * stored, without a String check.
	 */
	private static Object getValue(String key) {
		return properties.get(key);
	}

	private static void setValue(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * 将用户配置中的参数以字符串形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final String getString(String key) {
		// A missing key passes null to the parser; use the overload with a default to control that
		// case.
		return VariantHelper.parseString(getValue(key));
	}

	/**
	 * 将用户配置中的参数以字符串形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @param defaultValue
	 *            当参数不存在时要返回的默认值。
	 * @return 返回指定的参数值，如果此参数不存在则返回<code>defaultValue</code>的值。
	 */
	public static final String getString(String key, String defaultValue) {
		// The default applies only when the key is absent; a present but unparsable value still
		// goes to the parser.
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseString(value);
		}
	}

	/**
	 * 将用户配置中指定的参数以字符串形式赋值。
	 * 
	 * @param key
	 *            参数名。
	 * @param value
	 *            参数值。
	 * @see #getString(String)
	 */
	public static final void setString(String key, String value) {
		setValue(key, VariantHelper.toObject(value));
	}

	/**
	 * 将用户配置中的参数以布尔值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final boolean getBoolean(String key) {
		return VariantHelper.parseBoolean(getValue(key));
	}

	/**
	 * 将用户配置中的参数以布尔值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @param defaultValue
	 *            当参数不存在时要返回的默认值。
	 * @return 返回指定的参数值，如果此参数不存在则返回<code>defaultValue</code>的值。
	 */
	public static final boolean getBoolean(String key, boolean defaultValue) {
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseBoolean(value);
		}
	}

	/**
	 * 将用户配置中指定的参数以布尔值形式赋值。
	 * 
	 * @param key
	 *            参数名。
	 * @param b
	 *            参数值。
	 * @see #getBoolean(String)
	 */
	public static final void setBoolean(String key, boolean b) {
		setValue(key, VariantHelper.toObject(b));
	}

	/**
	 * 将用户配置中的参数以整数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final int getInt(String key) {
		return VariantHelper.parseInt(getValue(key));
	}

	/**
	 * 将用户配置中的参数以整数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @param defaultValue
	 *            当参数不存在时要返回的默认值。
	 * @return 返回指定的参数值，如果此参数不存在则返回<code>defaultValue</code>的值。
	 */
	public static final int getInt(String key, int defaultValue) {
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseInt(value);
		}
	}

	/**
	 * 将用户配置中指定的参数以整数值形式赋值。
	 * 
	 * @param key
	 *            参数名。
	 * @param i
	 *            参数值。
	 * @see #getInt(String)
	 */
	public static final void setInt(String key, int i) {
		setValue(key, VariantHelper.toObject(i));
	}

	/**
	 * 将用户配置中的参数以长整数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final long getLong(String key) {
		return VariantHelper.parseLong(getValue(key));
	}

	/**
	 * 将用户配置中的参数以长整数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @param defaultValue
	 *            当参数不存在时要返回的默认值。
	 * @return 返回指定的参数值，如果此参数不存在则返回<code>defaultValue</code>的值。
	 */
	public static final long getLong(String key, long defaultValue) {
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseLong(value);
		}
	}

	/**
	 * 将用户配置中指定的参数以长整数值形式赋值。
	 * 
	 * @param key
	 *            参数名。
	 * @param i
	 *            参数值。
	 * @see #getLong(String)
	 */
	public static final void setLong(String key, long i) {
		setValue(key, VariantHelper.toObject(i));
	}

	/**
	 * 将用户配置中的参数以浮点数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final float getFloat(String key) {
		return VariantHelper.parseFloat(getValue(key));
	}

	/**
	 * Same rule as the other defaulted getters: defaultValue only when the key is absent.
	 */
	public static final float getFloat(String key, float defaultValue) {
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseFloat(value);
		}
	}

	public static final void setFloat(String key, float i) {
		setValue(key, VariantHelper.toObject(i));
	}

	/**
	 * 将用户配置中的参数以双浮点数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final double getDouble(String key) {
		return VariantHelper.parseDouble(getValue(key));
	}

	/**
	 * 将用户配置中的参数以双浮点数值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @param defaultValue
	 *            当参数不存在时要返回的默认值。
	 * @return 返回指定的参数值，如果此参数不存在则返回<code>defaultValue</code>的值。
	 */
	public static final double getDouble(String key, double defaultValue) {
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseDouble(value);
		}
	}

	/**
	 * 将用户配置中指定的参数以双浮点数值形式赋值。
	 * 
	 * @param key
	 *            参数名。
	 * @param i
	 *            参数值。
	 * @see #getDouble(String)
	 */
	public static final void setDouble(String key, double i) {
		setValue(key, VariantHelper.toObject(i));
	}

	/**
	 * 将用户配置中的参数以日期值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @return 返回指定的参数值。
	 */
	public static final Date getDate(String key) {
		return VariantHelper.parseDate(getValue(key));
	}

	/**
	 * 将用户配置中的参数以日期值形式返回。
	 * 
	 * @param key
	 *            参数名。
	 * @param defaultValue
	 *            当参数不存在时要返回的默认值。
	 * @return 返回指定的参数值，如果此参数不存在则返回<code>defaultValue</code>的值。
	 */
	public static final Date getDate(String key, Date defaultValue) {
		Object value = getValue(key);
		if (value == null) {
			return defaultValue;
		} else {
			return VariantHelper.parseDate(value);
		}
	}

	/**
	 * 将用户配置中指定的参数以日期值形式赋值。
	 * 
	 * @param key
	 *            参数名。
	 * @param date
	 *            参数值。
	 * @see #getDate(String)
	 */
	public static final void setDate(String key, Date date) {
		setValue(key, VariantHelper.toObject(date));
	}
}

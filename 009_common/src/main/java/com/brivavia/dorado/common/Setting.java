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
 * 用于提取全局配置参数的类。
 * <p>
 * 本类提供两组方法用于提取如{@link #getString(String)}或{@link #getInt(String)}的属性值，
 * 其中一组允许在找不到对应的属性值时可以由使用者给出一个默认值；而另一组方法则要求
 * 属性值必须存在。
 */
public final class Setting {
	private static Properties properties = new Properties();

	private Setting() {
	}
	
	public static final void load() {
		try {
			FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
			fileLoader.setFile("setting.xml");
			
			Console.println("Loading \"" + fileLoader.getFilePath() + "\"...");
			
			XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
			XmlDocument document;
			InputStream inputStream = fileLoader.getInputStream();
			try {
				document = xmlBuilder.buildDocument(inputStream);
			} finally {
				inputStream.close();
			}
			XmlConfigUtils.loadChildProperties(document.getRootNode(), properties, null);
		} catch (LoadXmlPropertyException e) {
			e.printStackTrace();
		} catch (XmlParseException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static final void save() throws Exception {
		FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
		fileLoader.setFile("setting.xml");
		
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument document;
		InputStream fis = fileLoader.getInputStream();
		try {
			document = builder.buildDocument(fis);
		} finally {
			fis.close();
		}
		
		XmlNode[] nodes = document.getNodesByXPath("//properties/property");
		for (int i = 0; i < nodes.length; i++) {
			XmlNode propertyNode = nodes[i];
			String name = propertyNode.getAttributeString("name");
			propertyNode.setAttribute("value", getString(name));
		}
		
		XmlOutputter xmlOutputter = XmlFactory.createXmlOutputter();
		OutputStream output = fileLoader.getOutputStream();
		try {
			xmlOutputter.output(document, output);
			output.flush();
		} finally {
			output.close();
		}
	}

	private static Object getRaw(String key) {
		return properties.get(key);
	}
	
	private static void putRaw(String key, Object value) {
		properties.put(key, value);
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final String getString(String key) {
		return VariantHelper.parseString(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final String getString(String key, String defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : VariantHelper.parseString(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setString(String key, String value) {
		putRaw(key, VariantHelper.toObject(value));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final boolean getBoolean(String key) {
		return VariantHelper.parseBoolean(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final boolean getBoolean(String key, boolean defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : VariantHelper.parseBoolean(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setBoolean(String key, boolean value) {
		putRaw(key, VariantHelper.toObject(value));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final int getInt(String key) {
		return VariantHelper.parseInt(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final int getInt(String key, int defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue :VariantHelper.parseInt(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setInt(String key, int value) {
		putRaw(key, VariantHelper.toObject(value));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final long getLong(String key) {
		return VariantHelper.parseLong(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final long getLong(String key, long defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : VariantHelper.parseLong(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setLong(String key, long value) {
		putRaw(key, VariantHelper.toObject(value));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final float getFloat(String key) {
		return VariantHelper.parseFloat(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final float getFloat(String key, float defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : VariantHelper.parseFloat(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setFloat(String key, float value) {
		putRaw(key, VariantHelper.toObject(value));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final double getDouble(String key) {
		return VariantHelper.parseDouble(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final double getDouble(String key, double defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : VariantHelper.parseDouble(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setDouble(String key, double value) {
		putRaw(key, VariantHelper.toObject(value));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * <p>
	 * 本方法要求指定名称的属性必须有设置值。
	 * @param key 属性名称
	 */
	public static final Date getDate(String key) {
		return VariantHelper.parseDate(getRaw(key));
	}
	
	/**
	 * 根据属性名称返回配置参数。
	 * @param key 属性名称
	 * @param defaultValue 当该属性没有值时要返回的默认值
	 */
	public static final Date getDate(String key, Date defaultValue) {
		Object value = getRaw(key);
		return value == null ? defaultValue : VariantHelper.parseDate(value);
	}

	/**
	 * 根据属性名称设置一个配置参数值。
	 * @param key 属性名称
	 * @param value 属性值
	 */
	public static final void setDate(String key, Date value) {
		putRaw(key, VariantHelper.toObject(value));
	}
}

/*
 * Abstract base for one named data source: common settings that BeanUtils fills from XML through
 * these setters, plus a Properties object. Subclasses decide how to read their XML node and how to
 * obtain a Connection.
 */
package com.brivavia.dorado.common.ds;

import com.brivavia.dorado.utils.xml.XmlNode;

import java.sql.Connection;
import java.util.Properties;

public abstract class DataSourceConfig {
	private String type;
	private String name;
	private String dialect;
	private String charSet;
	/**
	 * Created with the object and handed out directly by getProperties, so parsers fill it in
	 * place.
	 */
	private Properties properties = new Properties();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDialect() {
		return dialect;
	}

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public Properties getProperties() {
		return properties;
	}

	protected abstract void parseFromXml(XmlNode node);

	public abstract Connection getConnection() throws Exception;
}

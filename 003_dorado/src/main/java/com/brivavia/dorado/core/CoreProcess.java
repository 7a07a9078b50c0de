/*
 * Contract for the framework's start-up component: init receives the startup parameters and may
 * fail with any exception, destroy shuts it down, and isInitialized reports whether the framework
 * has been initialized.
 */
package com.brivavia.dorado.core;

import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public interface CoreProcess {
	/**
	 * 初始化方法,用于规定CoreProcess的启动逻辑.
	 */
	public void init(Properties initParameters) throws FileNotFoundException, IOException, XmlParseException, Exception;

	/**
	 * 销毁方法,用于规定CoreProcess的关闭逻辑.
	 */
	public void destroy();

	/**
	 * 返回整个框架是否已经经过初始化
	 */
	public boolean isInitialized();
}

package com.brivavia.dorado.common;

import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

/**
 * Velocity服务器辅助类。
 * 
 */
public final class VelocityHelper {
	/**
	 * Null until init() runs; calling init() again replaces the engine for all later callers.
	 */
	private static VelocityEngine engine;

	private VelocityHelper() {
	}

	/**
	 * 启动Velocity服务器。
	 * 
	 * @param config
	 *            Velocity的配置参数。
	 * @throws Exception
	 */
	public static final void init(Properties config) throws Exception {
		engine = new VelocityEngine();
		engine.init(config);
	}

	/**
	 * 装载模板。<br>
	 * 装载时使用的编码方式默认为：<code>UTF-8</code>。
	 * 
	 * @param templateName
	 *            模板名称。
	 * @return 模板对象。
	 * @throws Exception
	 */
	public static final Template getTemplate(String templateName)
			throws Exception {
		return getTemplate(templateName, "UTF-8");
	}

	/**
	 * 装载模板。
	 * 
	 * @param templateName
	 *            模板名称。
	 * @param encoding
	 *            模板编码。
	 * @return 模板对象。
	 * @throws Exception
	 */
	public static final Template getTemplate(String templateName,
			String encoding) throws Exception {
		// Fails with a clear message instead of a NullPointerException when init() has not run.
		if (engine == null) {
			throw new IllegalStateException("Velocity server has not been initialized yet!");
		}
		return engine.getTemplate(templateName, encoding);
	}
}

/*
 * Caches one dialect instance per class name. getDialect falls back to DefaultDialect's class name
 * when no name is given, then loads and instantiates the class reflectively on first request.
 * Later calls return the cached instance.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;

import java.util.Hashtable;
import java.util.Map;

/**
 * 数据库方言对象工厂类。
 * <br>
 * 用于根据名称返回相应的数据库方言对象。
 * @see com.brivavia.dorado.data.db.dialect.Dialect
 */
public class DialectFactory {

	private static DialectFactory instance;

	private Map dialects = new Hashtable();

	private DialectFactory() {
	}

	/**
	 * 根据类名取得相应的数据库方言实例对象。
	 * 
	 * @param name
	 *            数据库方言类的名称。
	 * @return 数据库方言实例对象。
	 */
	public Dialect getDialect(String name) {
		String clazz = name;

		// Applies when StringHelper.isNotEmpty rejects the name, for example when it is null.
		if (!StringHelper.isNotEmpty(clazz))
			clazz = "com.brivavia.dorado.data.db.dialect.DefaultDialect";

		Dialect dialect = (Dialect) dialects.get(clazz);

		if (dialect == null) {
			try {
				Class cl = Class.forName(clazz);
				dialect = (Dialect) cl.newInstance();
				dialects.put(clazz, dialect);
			} catch (IllegalAccessException ex) {
				Log.error(ex);
			} catch (InstantiationException ex) {
				Log.error(ex);
			} catch (ClassNotFoundException ex) {
				Log.error(ex);
			}
		}

		return dialect;
	}

	/**
	 * 返回数据库方言工厂类单例对象的实例。
	 * @return 方言工厂类单例对象。
	 */
	public static DialectFactory getInstance() {
		if (instance == null) {
			instance = new DialectFactory();
		}
		return instance;
	}
}

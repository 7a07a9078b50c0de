/*
 * Lets expressions run model queries by resolving an IJdbcDao bean from the Spring context on
 * every call, either the default bean or one named by the caller, and passing the query to it.
 */
package com.brivavia.dorado.jdbc.internal.el;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;

import java.util.Collection;

import org.springframework.context.ApplicationContext;

public class JdbcExpressionHandler {
	private ApplicationContext applicationContext;

	public JdbcExpressionHandler(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Spring's getBean throws if no bean has this name or if the bean is not an IJdbcDao.
	 */
	protected IJdbcDao getDao(String name) {
		return this.applicationContext.getBean(name, IJdbcDao.class);
	}

	protected IJdbcDao getDao() {
		return getDao("dorado.jdbcDao");
	}

	public Collection<Record> query(String modelName, Object parameter) {
		IJdbcDao jdbcDao = getDao();
		return jdbcDao.query(modelName, parameter);
	}

	public Collection<Record> query(String daoName, String modelName, Object parameter) {
		IJdbcDao jdbcDao = getDao(daoName);
		return jdbcDao.query(modelName, parameter);
	}
}

/*
 * Holds the target table and an ordered column-to-property mapping for SQL builders. setTable,
 * setTableName and addMapping each end by calling afterSetter, so subclasses can rebuild derived
 * state.
 */
package com.brivavia.dorado.jdbc.internal.sql;

import com.brivavia.dorado.jdbc.exception.MappingExpressionParseException;
import com.brivavia.dorado.jdbc.iapi.IJdbcDao;
import com.brivavia.dorado.jdbc.iapi.model.Table;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * SQL语句构建类
 */
public abstract class AbstractSQLBuilder {
	private IJdbcDao jdbcDao;
	private Table table;
	private LinkedHashMap<String, String> mapping = new LinkedHashMap<String, String>(
			20);

	public AbstractSQLBuilder(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	protected void setTableName(String tableName) {
		// Throws ClassCastException if the named model is not a Table.
		this.table = (Table) getJdbcDao().getModelRepository().get(tableName);
		afterSetter();
	}

	protected Table getTable() {
		return this.table;
	}

	protected void setTable(Table table) {
		this.table = table;
		afterSetter();
	}

	protected Map<String, String> getMapping() {
		return this.mapping;
	}

	protected IJdbcDao getJdbcDao() {
		return this.jdbcDao;
	}

	/**
	 * A single argument is split on commas, while several arguments are handled one by one through
	 * recursion, so afterSetter runs once per argument and once more at the end; for example,
	 * "ID=id, NAME" maps ID to id and NAME to itself.
	 */
	protected void addMapping(String... mapping) {
		if (mapping.length == 1) {
			String expr = mapping[0];
			if (expr.indexOf(',') < 0) {
				mappingExpr(expr);
			} else {
				String[] exprAry = StringUtils.split(expr, ',');
				for (String mExpr : exprAry) {
					mappingExpr(mExpr);
				}
			}
		} else {
			for (String expr : mapping) {
				addMapping(expr);
			}
		}
		afterSetter();
	}

	/**
	 * 每次设置后调用。
	 */
	protected abstract void afterSetter();

	private void mappingExpr(String mapExpr) {
		if (mapExpr.length() > 0) {
			int splitIndex = mapExpr.indexOf('=');
			if (splitIndex > 0) {
				String[] tokens = StringUtils.split(mapExpr, '=');
				// StringUtils.split drops empty tokens, so "a=" maps a to itself and "a=b=c"
				// throws.
				if (tokens.length == 2) {
					String column = tokens[0].trim();
					String property = tokens[1].trim();
					put(column, property);
				} else if (tokens.length == 1) {
					String column = tokens[0].trim();
					put(column, column);
				} else {
					throw new MappingExpressionParseException(mapExpr);
				}
			} else {
				put(mapExpr.trim(), mapExpr.trim());
			}
		}
	}

	/**
	 * A repeated column replaces its property but keeps its first position in the LinkedHashMap.
	 */
	protected void put(String column, String property) {
		this.mapping.put(column, property);
	}
}

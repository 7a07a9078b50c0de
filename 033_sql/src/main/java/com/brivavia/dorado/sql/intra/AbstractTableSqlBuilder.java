/*
 * Collects a table and column-to-property mappings for a subclass that builds table SQL, calling
 * the subclass's afterSetter after every change so it can react to the new state. Mappings keep
 * insertion order and can come from maps, single pairs or text expressions such as id=userId,
 * name.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.sql.exception.MappingExpressionParseException;
import com.brivavia.dorado.sql.intra.sql.Table;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractTableSqlBuilder {
	private Table table;
	private LinkedHashMap<String, String> mappings = new LinkedHashMap<String, String>(20);

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
		afterSetter();
	}

	public Map<String, String> getMappings() {
		return mappings;
	}

	/**
	 * Clears before adding, so only the new mappings remain when afterSetter runs.
	 */
	public void setMappings(Map<String, String> mappings) {
		this.mappings.clear();
		addMappings(mappings);
	}

	public void addMappings(Map<String, String> mappings) {
		this.mappings.putAll(mappings);
		afterSetter();
	}

	/**
	 * A single string is split on commas, with empty pieces dropped; several strings are each
	 * handled the same way through recursion. afterSetter runs once for each mapping added and
	 * once more at the end.
	 */
	public void addMappingExprs(String... exprs) {
		if (exprs.length == 1) {
			String expr = exprs[0];
			if (expr.indexOf(',') < 0) {
				mappingExpr(expr);
			} else {
				String[] exprAry = StringUtils.split(expr, ',');
				for (String mExpr : exprAry) {
					mappingExpr(mExpr);
				}
			}
		} else {
			for (String expr : exprs) {
				addMappingExprs(expr);
			}
		}
		afterSetter();
	}

	public void addMapping(String column, String property) {
		mappings.put(column, property);
		afterSetter();
	}

	protected abstract void afterSetter();

	/**
	 * col = prop maps col to prop after trimming, while col or col= maps col to itself. a=b=c
	 * throws MappingExpressionParseException, and an empty string is ignored.
	 */
	private void mappingExpr(String mapExpr) {
		if (mapExpr.length() > 0) {
			int splitIndex = mapExpr.indexOf('=');
			if (splitIndex > 0) {
				String[] tokens = StringUtils.split(mapExpr, '=');
				if (tokens.length == 2) {
					String column = tokens[0].trim();
					String property = tokens[1].trim();
					addMapping(column, property);
				}else if( tokens.length == 1){
					String column = tokens[0].trim();
					addMapping(column, column);
				} else {
					throw new MappingExpressionParseException(mapExpr);
				}
			} else {
				addMapping(mapExpr.trim(), mapExpr.trim());
			}
		}
	}
}

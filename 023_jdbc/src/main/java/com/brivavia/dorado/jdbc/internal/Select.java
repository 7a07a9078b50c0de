/*
 * Fluent query builder: callers name a model and optionally some columns, then list or page
 * records through the JDBC DAO. The model is looked up by name in the DAO's model repository only
 * when first needed, and the columns default to every column of the model when none were named.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.IJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.IJdbcModel;
import com.brivavia.dorado.jdbc.iapi.ISelect;
import com.brivavia.dorado.jdbc.iapi.model.AbstractJdbcColumn;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 查询对象。
 * 
 * 
 */
public class Select implements ISelect {
	private JdbcDao jdbcDao;
	private String modelName;
	private IJdbcModel model;
	private List<String> columnNames = new ArrayList<String>();

	protected Select(JdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	@Override
	public Select columns(String... columns) {
		// Each argument is trimmed and, if it has a comma after its first character, split and
		// handled recursively, so columns("a, b", "c") adds a, b and c.
		for (String c : columns) {
			c = c.trim();
			if (c.indexOf(',') > 0) {
				String[] exprAry = StringUtils.split(c, ',');
				columns(exprAry);
			} else {
				columnNames.add(c);
			}
		}
		return this;
	}

	@Override
	public Select model(String modelName) {
		this.modelName = modelName;
		// Clearing the cached model makes getModel look up the new name on the next query.
		this.model = null;
		return this;
	}

	@Override
	public Select model(IJdbcModel model) {
		this.model = model;
		this.modelName = model.getName();
		return this;
	}

	@Override
	public Collection<Record> list(Object parameter) {
		return list(parameter, null);
	}

	@Override
	public Collection<Record> list(Object parameter, Criteria criteria) {
		IJdbcModel model = getModel();
		IJdbcColumn[] columns = getColumns(model);
		return this.jdbcDao.query(model, columns, criteria, parameter);
	}

	@Override
	public void page(Page page, Object parameter) {
		page(page, parameter, null);
	}

	@Override
	public void page(Page page, Object parameter, Criteria criteria) {
		IJdbcModel model = getModel();
		IJdbcColumn[] columns = getColumns(model);
		this.jdbcDao.page(model, columns, criteria, parameter, page);
	}

	protected IJdbcModel getModel() {
		if (this.model == null) {
			this.model = (IJdbcModel) this.jdbcDao.getModelRepository().get(this.modelName);
		}
		return this.model;
	}

	protected IJdbcColumn[] getColumns(IJdbcModel model) {
		IJdbcColumn[] columns;
		// The model is cast to a table so its columns can be fetched by name; named columns keep
		// the order they were added in, and a name added twice appears twice.
		AbstractTable<AbstractJdbcColumn> table = (AbstractTable<AbstractJdbcColumn>) model;
		if (this.columnNames.isEmpty()) {
			Collection<AbstractJdbcColumn> columnCollection = table
					.getColumns();
			columns = columnCollection.toArray(new IJdbcColumn[columnCollection
					.size()]);
		} else {
			List<IJdbcColumn> columnList = new ArrayList<IJdbcColumn>(
					this.columnNames.size());
			for (String columnName : this.columnNames) {
				AbstractJdbcColumn column = table.getColumn(columnName);
				columnList.add(column);
			}
			columns = columnList.toArray(new IJdbcColumn[columnList.size()]);
		}
		return columns;
	}
}

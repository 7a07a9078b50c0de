/*
 * Builds insert, update and delete SQL builders for a table and works out which table columns a
 * data type's properties map to. Each builder from the parent is bound to the table and given the
 * mapping expressions. The mapping is chosen by whether the data type accepts unknown properties:
 * if it does, the table's columns drive the list; if not, the data type's property definitions do.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.type.EntityDataType;
import com.brivavia.dorado.data.type.property.BasePropertyDef;
import com.brivavia.dorado.data.type.property.PropertyDef;
import com.brivavia.dorado.jdbc.iapi.model.AbstractTableColumn;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.ITablePersistBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQLBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * {@link IPersistBuilder}接口对Table类型的实现。
 * 
 * 
 */
public class TablePersistBuilder extends AbstractPersistBuilder<Table>
		implements ITablePersistBuilder {

	@Override
	protected IInsertSQLBuilder createInsertSQLBuilder(Table model,
			String... mapping) {
		IInsertSQLBuilder builder = super.createInsertSQLBuilder(model, mapping);
		// The parent's builder is configured in place with the table and the mapping before it is
		// returned.
		builder.table(model).mapping(mapping);
		return builder;
	}

	@Override
	protected IUpdateSQLBuilder createUpdateSQLBuilder(Table model,
			String... mapping) {
		IUpdateSQLBuilder builder = super.createUpdateSQLBuilder(model, mapping);
		builder.table(model).mapping(mapping);
		return builder;
	}

	@Override
	protected IDeleteSQLBuilder createDeleteSQLBuilder(Table model,
			String... mapping) {
		IDeleteSQLBuilder builder = super.createDeleteSQLBuilder(model, mapping);
		builder.table(model).mapping(mapping);
		return builder;
	}

	@Override
	public String[] createMappingExpressions(Table model, EntityDataType dataType) {
		if (dataType.isAcceptUnknownProperty()) {
			return this.createMappingExpressionsByTable(model, dataType);
		} else {
			return this.createMappingExpressionsByDataType(model, dataType);
		}
	}

	private String[] createMappingExpressionsByDataType(Table model,
			EntityDataType dataType) {
		Map<String, PropertyDef> propertyDefMap = dataType.getPropertyDefs();
		List<String> exprList = new ArrayList<String>();
		for (PropertyDef property : propertyDefMap.values()) {
			// Only submittable BasePropertyDef properties whose name is also a column name are
			// mapped; other property kinds and non-submittable properties are skipped.
			if (!(property instanceof BasePropertyDef)
					|| !property.isSubmittable()) {
				continue;
			}
			BasePropertyDef bProperty = (BasePropertyDef)property;
			String propertyName = bProperty.getName();
			if (model.hasColumn(propertyName)) {
				exprList.add(propertyName);
			}
		}

		String[] mapping = exprList.toArray(new String[exprList.size()]);
		return mapping;
	}

	private String[] createMappingExpressionsByTable(Table model,
			EntityDataType dataType) {
		Collection<AbstractTableColumn> columns = model.getColumns();
		List<String> exprList = new ArrayList<String>();
		Map<String, PropertyDef> propertyDefMap = dataType.getPropertyDefs();
		for (AbstractTableColumn column : columns) {
			String columnName = column.getName();
			PropertyDef def = propertyDefMap.get(columnName);
			// Columns with no property definition are still mapped, since unknown properties are
			// accepted; a column with a definition is dropped only when that definition is not a
			// submittable BasePropertyDef. For example, columns id and memo with only a
			// submittable id property yield id and memo.
			if (null != def) {
				if (!(def instanceof BasePropertyDef)
						|| !def.isSubmittable()) {
					continue;
				}
				exprList.add(columnName);
			} else {
				exprList.add(columnName);
			}

		}
		String[] mapping = exprList.toArray(new String[exprList.size()]);
		return mapping;
	}

}

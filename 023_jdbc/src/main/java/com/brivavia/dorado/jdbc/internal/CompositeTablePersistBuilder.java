/*
 * Builds insert, update and delete SQL for a composite table model, aiming each statement at the
 * one source table chosen as the persist table and mapping only the model columns that come from
 * that table. The base-class builder hooks resolve that table through getPersistTable and pass it
 * to overloads that look up its FromTable and set the referenced table name and the mapping on a
 * base-class builder. When the caller gives no mapping, the public create methods derive one from
 * an entity's data type or from a plain record's keys. The batch methods share one builder when a
 * single mapping fits every record. Each mapping entry has the form "column=property".
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.data.entity.EntityUtils;
import com.brivavia.dorado.data.type.EntityDataType;
import com.brivavia.dorado.data.type.property.BasePropertyDef;
import com.brivavia.dorado.data.type.property.PropertyDef;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.exception.NoPersistFromTableException;
import com.brivavia.dorado.jdbc.iapi.model.CompositeTable;
import com.brivavia.dorado.jdbc.iapi.model.composite.CompositeColumn;
import com.brivavia.dorado.jdbc.iapi.model.composite.FromTable;
import com.brivavia.dorado.jdbc.iapi.sql.ICompositeTablePersistBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQLBuilder;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQLBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 综合性的Model的persist的sql建造的构建器
 */
public class CompositeTablePersistBuilder extends AbstractPersistBuilder<CompositeTable> implements ICompositeTablePersistBuilder{

	/**
	 * Base-class hook: the target table always comes from the model's configured persist table, so
	 * a model without one fails here with NoPersistFromTableException before any builder is made.
	 */
	@Override
	protected IInsertSQLBuilder createInsertSQLBuilder(CompositeTable model, String... mapping) {
		String persistFromTable = getPersistTable(model);
		IInsertSQLBuilder builder = createInsertSQLBuilder(persistFromTable,model, mapping);
		return builder;
	}
	
	/**
	 * The builder comes from the base class and is then given the physical table behind the named
	 * source table, found through its FromTable reference, plus the given mapping. The update and
	 * delete overloads below follow the same three steps.
	 */
	protected IInsertSQLBuilder createInsertSQLBuilder(String persistFromTable,CompositeTable model, String... mapping){
		FromTable fromTable = model.getTable(persistFromTable);
		String tableName = fromTable.getReferenceTable();
		IInsertSQLBuilder builder = super.createInsertSQLBuilder(model, mapping);
		builder.table(tableName).mapping(mapping);
		return builder;
	}

	@Override
	protected IUpdateSQLBuilder createUpdateSQLBuilder(CompositeTable model, String... mapping) {
		String persistFromTable = getPersistTable(model);
		IUpdateSQLBuilder builder = createUpdateSQLBuilder(persistFromTable,model, mapping);
		return builder;
	}
	
	protected IUpdateSQLBuilder createUpdateSQLBuilder(String persistFromTable,CompositeTable model, String... mapping){
		FromTable fromTable = model.getTable(persistFromTable);
		String tableName = fromTable.getReferenceTable();
		IUpdateSQLBuilder builder = super.createUpdateSQLBuilder(model, mapping);
		builder.table(tableName).mapping(mapping);
		return builder;
	}
	@Override
	protected IDeleteSQLBuilder createDeleteSQLBuilder(CompositeTable model, String... mapping) {
		String persistFromTable = getPersistTable(model);
		IDeleteSQLBuilder builder = createDeleteSQLBuilder(persistFromTable,model, mapping);
		return builder;
	}
	
	protected IDeleteSQLBuilder createDeleteSQLBuilder(String persistFromTable,CompositeTable model, String... mapping){
		FromTable fromTable = model.getTable(persistFromTable);
		String tableName = fromTable.getReferenceTable();
		IDeleteSQLBuilder builder = super.createDeleteSQLBuilder(model, mapping);
		builder.table(tableName).mapping(mapping);
		return builder;
	}

	/**
	 * An empty mapping means the mapping is derived from this record alone: from the entity's data
	 * type, or else from the record's keys. A new builder is made on every call, so a loop over
	 * this method pays for one builder per record.
	 */
	@Override
	public IInsertSQL createInsertSQL(CompositeTable model, String persistFromTable, Record record, String... mapping) {
		if(mapping.length==0){
			mapping = getMappingExpressions(model,persistFromTable,record);
		}
		IInsertSQLBuilder builder = createInsertSQLBuilder(persistFromTable,model, mapping);
		IInsertSQL SQL = builder.build(record);
		return SQL;
	}

	/**
	 * An empty collection returns an empty array at once, before any lookup on the model or
	 * persist table.
	 */
	@Override
	public IInsertSQL[] createInsertSQLs(CompositeTable model, String persistFromTable, Collection<Record> records, String... mapping) {
		if(records.isEmpty()){
			return new IInsertSQL[0];
		}
		if(mapping.length==0){
			// With no mapping given, the first record decides the strategy for the whole batch.
			Record firstRecord = records.iterator().next();
			if(EntityUtils.isEntity(firstRecord)){
				EntityDataType dataType = EntityUtils.getDataType(firstRecord);
				// The mapping is computed once from the first record's data type, and one builder
				// serves every record. A later record of another type is still built with this
				// mapping.
				mapping = getMappingExpressions(model,persistFromTable,dataType);
				Collection<IInsertSQL> SQLs = new ArrayList<IInsertSQL>(records.size());
				IInsertSQLBuilder builder = createInsertSQLBuilder(persistFromTable,model, mapping);
				for (Record record : records) {
					IInsertSQL SQL = builder.build(record);
					SQLs.add(SQL);
				}
				return SQLs.toArray(new IInsertSQL[SQLs.size()]);
			}else{
				// Plain records may carry different keys, so each one goes through createInsertSQL
				// with the still-empty mapping. That method then derives a mapping and a builder
				// for that record alone.
				Collection<IInsertSQL> SQLs = new ArrayList<IInsertSQL>(records.size());
				for (Record record : records) {
					IInsertSQL SQL = createInsertSQL(model,persistFromTable, record, mapping);
					SQLs.add(SQL);
				}
				return SQLs.toArray(new IInsertSQL[SQLs.size()]);
			}
		}else{
			// A caller-supplied mapping is applied unchanged to every record through one shared
			// builder.
			Collection<IInsertSQL> SQLs = new ArrayList<IInsertSQL>(records.size());
			IInsertSQLBuilder builder = createInsertSQLBuilder(persistFromTable,model, mapping);
			for (Record record : records) {
				IInsertSQL SQL = builder.build(record);
				SQLs.add(SQL);
			}
			return SQLs.toArray(new IInsertSQL[SQLs.size()]);
		}
	}

	/**
	 * Same flow as createInsertSQL, producing an update statement.
	 */
	@Override
	public IUpdateSQL createUpdateSQL(CompositeTable model, String persistFromTable, Record record, String... mapping) {
		if(mapping.length==0){
			mapping = getMappingExpressions(model,persistFromTable,record);
		}
		IUpdateSQLBuilder builder = createUpdateSQLBuilder(persistFromTable,model, mapping);
		IUpdateSQL SQL = builder.build(record);
		return SQL;
	}

	/**
	 * Same branching as createInsertSQLs. An empty input gives an empty array, the first record
	 * decides between one shared mapping and a mapping per record, and an explicit mapping shares
	 * one builder.
	 */
	@Override
	public IUpdateSQL[] createUpdateSQLs(CompositeTable model, String persistFromTable, Collection<Record> records, String... mapping) {
		if(records.isEmpty()){
			return new IUpdateSQL[0];
		}
		if(mapping.length==0){
			Record firstRecord = records.iterator().next();
			if(EntityUtils.isEntity(firstRecord)){
				EntityDataType dataType = EntityUtils.getDataType(firstRecord);
				mapping = getMappingExpressions(model,persistFromTable,dataType);
				Collection<IUpdateSQL> SQLs = new ArrayList<IUpdateSQL>(records.size());
				IUpdateSQLBuilder builder = createUpdateSQLBuilder(persistFromTable,model, mapping);
				for (Record record : records) {
					IUpdateSQL SQL = builder.build(record);
					SQLs.add(SQL);
				}
				return SQLs.toArray(new IUpdateSQL[SQLs.size()]);
			}else{
				Collection<IUpdateSQL> SQLs = new ArrayList<IUpdateSQL>(records.size());
				for (Record record : records) {
					IUpdateSQL SQL = createUpdateSQL(model,persistFromTable, record, mapping);
					SQLs.add(SQL);
				}
				return SQLs.toArray(new IUpdateSQL[SQLs.size()]);
			}
		}else{
			Collection<IUpdateSQL> SQLs = new ArrayList<IUpdateSQL>(records.size());
			IUpdateSQLBuilder builder = createUpdateSQLBuilder(persistFromTable,model, mapping);
			for (Record record : records) {
				IUpdateSQL SQL = builder.build(record);
				SQLs.add(SQL);
			}
			return SQLs.toArray(new IUpdateSQL[SQLs.size()]);
		}
	}

	/**
	 * Same flow as createInsertSQL, producing a delete statement.
	 */
	@Override
	public IDeleteSQL createDeleteSQL(CompositeTable model, String persistFromTable, Record record, String... mapping) {
		if(mapping.length==0){
			mapping = getMappingExpressions(model,persistFromTable,record);
		}
		IDeleteSQLBuilder builder = createDeleteSQLBuilder(persistFromTable,model, mapping);
		IDeleteSQL SQL = builder.build(record);
		return SQL;
	}

	/**
	 * Same branching as createInsertSQLs, applied to delete statements.
	 */
	@Override
	public IDeleteSQL[] createDeleteSQLs(CompositeTable model, String persistFromTable, Collection<Record> records, String... mapping) {
		if(records.isEmpty()){
			return new IDeleteSQL[0];
		}
		if(mapping.length==0){
			Record firstRecord = records.iterator().next();
			if(EntityUtils.isEntity(firstRecord)){
				EntityDataType dataType = EntityUtils.getDataType(firstRecord);
				mapping = getMappingExpressions(model,persistFromTable,dataType);
				Collection<IDeleteSQL> SQLs = new ArrayList<IDeleteSQL>(records.size());
				IDeleteSQLBuilder builder = createDeleteSQLBuilder(persistFromTable,model, mapping);
				for (Record record : records) {
					IDeleteSQL SQL = builder.build(record);
					SQLs.add(SQL);
				}
				return SQLs.toArray(new IDeleteSQL[SQLs.size()]);
			}else{
				Collection<IDeleteSQL> SQLs = new ArrayList<IDeleteSQL>(records.size());
				for (Record record : records) {
					IDeleteSQL SQL = createDeleteSQL(model,persistFromTable, record, mapping);
					SQLs.add(SQL);
				}
				return SQLs.toArray(new IDeleteSQL[SQLs.size()]);
			}
		}else{
			Collection<IDeleteSQL> SQLs = new ArrayList<IDeleteSQL>(records.size());
			IDeleteSQLBuilder builder = createDeleteSQLBuilder(persistFromTable,model, mapping);
			for (Record record : records) {
				IDeleteSQL SQL = builder.build(record);
				SQLs.add(SQL);
			}
			return SQLs.toArray(new IDeleteSQL[SQLs.size()]);
		}
	}



	/**
	 * The data type's flag picks the source of the mapping. If it accepts unknown properties, the
	 * model's columns of the persist table drive the mapping, so columns without a property def
	 * are kept too. Otherwise only the type's declared submittable properties are mapped.
	 */
	@Override
	public String[] createMappingExpressions(CompositeTable model, EntityDataType dataType) {
		String persistFromTable = getPersistTable(model);
		String[] mapping;
		if(dataType.isAcceptUnknownProperty()){
			mapping = createMappingExpressionsByTable(model, persistFromTable, dataType);
		}else{
			mapping = getMappingExpressions(model,persistFromTable,dataType);
		}
		return mapping;
	}
	
	
	
	
	
	/***********************************************************************/  //以下为工具方法
	
	public String[] getMappingExpressions(CompositeTable model,String persistFromTable,EntityDataType dataType){
		// A property is mapped only if it is a submittable BasePropertyDef and its name is a model
		// column whose table equals persistFromTable. Example: if the model maps property userName
		// to column USER_NAME of table "u", persistFromTable "u" yields "USER_NAME=userName" and
		// any other table yields nothing. The order of the result follows the property map's
		// values.
		Map<String, PropertyDef> propertyDefMap = dataType.getPropertyDefs();
		List<String> exprList = new ArrayList<String>();
		for (PropertyDef property : propertyDefMap.values()) {
			if(property instanceof BasePropertyDef){
				BasePropertyDef bProperty = (BasePropertyDef)property;
				if(bProperty.isSubmittable()){
					String propertyName = bProperty.getName();
					if(model.hasColumn(propertyName)){
						CompositeColumn column = (CompositeColumn)model.getColumn(propertyName);
						if(persistFromTable.equals(column.getTable())){
							String columnName = column.getColumn();
							// The left side is the column name inside the source table and the
							// right side is the property name read from the record.
							String expr = columnName + "=" + propertyName;
							exprList.add(expr);
						}
					}
				}
			}
		}
		String[] mapping = exprList.toArray(new String[exprList.size()]);
		return mapping;
	}

	/**
	 * Walks the model's columns instead of the type's properties, keeping only columns of
	 * persistFromTable. Example: columns id (submittable def), note (no def) and ver (def not
	 * submittable) give "ID=id" and "NOTE=note", and ver is dropped.
	 */
	private String[] createMappingExpressionsByTable(
			CompositeTable model, String persistFromTable,EntityDataType dataType) {

		List<String> exprList = new ArrayList<String>();
		Collection<CompositeColumn> compositeColumns = model.getColumns();
		Map<String, PropertyDef> defs = dataType.getPropertyDefs();
		Set<String> defKeys = defs.keySet();
		for (CompositeColumn compositeColumn : compositeColumns) {
			if(persistFromTable.equals(compositeColumn.getTable())){
				String compositeColumnName = compositeColumn.getName();

				// A column with a matching def that fails the submittable BasePropertyDef test
				// falls through both branches, so it is left out entirely.
				if(defKeys.contains(compositeColumnName)){
					PropertyDef def = defs.get(compositeColumnName);
					if((def instanceof BasePropertyDef)
							&& def.isSubmittable()){
						String expr = compositeColumn.getColumn() + "=" + def.getName();
						exprList.add(expr);
					}
				}else{
					// With no def for this column name, the column is still mapped under its own
					// name, which lets undeclared properties be written.
					String expr = compositeColumn.getColumn() + "=" + compositeColumn.getName();
					exprList.add(expr);
				}

			}
		}
		String[] mapping = exprList.toArray(new String[exprList.size()]);
		return mapping;
	}
	
	/**
	 * Entities are mapped by their data type's declared properties, whatever values they hold.
	 * Plain records are mapped by the keys they actually contain.
	 */
	public String[] getMappingExpressions(CompositeTable model,String persistFromTable,Record record){
		if(EntityUtils.isEntity(record)){
			EntityDataType dataType = EntityUtils.getDataType(record);
			String[] mapping = getMappingExpressions(model,persistFromTable,dataType);
			return mapping;
		}else{
			String[] mapping =getRecordMappingExpressions(model,persistFromTable,record);
			return mapping;
		}
	}
	/**
	 * 非entity的记录按其键名生成映射
	 */
	private String[] getRecordMappingExpressions(CompositeTable model,String persistFromTable,Record record) {
		// Only keys present in this record are considered. A key that is not a model column, or
		// whose column belongs to another source table, is skipped, and an empty record yields an
		// empty mapping.
		Set<String> keySet = record.keySet();
		List<String> exprList = new ArrayList<String>();
		for (String key : keySet) {
			if(model.hasColumn(key)){
				CompositeColumn column = (CompositeColumn)model.getColumn(key);
				if(persistFromTable.equals(column.getTable())){
					String columnName = column.getColumn();
					String expr = columnName + "=" + key;
					exprList.add(expr);
				}
			}
		}
		String[] mapping = exprList.toArray(new String[exprList.size()]);
		return mapping;
	}
	
	/**
	 * Every overload that is not told a table explicitly goes through here. A null or empty
	 * persist table is rejected with the model's name.
	 */
	private String getPersistTable(CompositeTable model){
		String persistFromTable = model.getPersistTable();
		if(persistFromTable==null || persistFromTable.length()==0){
			throw new NoPersistFromTableException(model.getName());
		}
		return persistFromTable;	
	}


	
}

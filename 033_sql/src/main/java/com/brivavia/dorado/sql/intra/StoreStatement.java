/*
 * Writes records to a database table by turning each record's entity state into an insert, update
 * or delete statement, which the assigned ISqlRunner executes against the ISqlDao. The table and a
 * column-to-property mapping come from one of two places: a SqlDataType or AutoSqlDataType model
 * given at construction, or the setters and mapping expressions. The three statement builders are
 * created lazily from the table and mappings, and they are dropped whenever the setters change
 * either. When the model supplies an IStoreListener, each batch and each single-record operation
 * is wrapped in before and after callbacks, and the before callback can stop the work. A runner
 * must be set through setSqlRunner before any insert, update or delete runs.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.entity.EntityState;
import com.brivavia.dorado.data.entity.EntityUtils;
import com.brivavia.dorado.data.type.property.PropertyDef;
import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.sql.exception.DuplicateMappingException;
import com.brivavia.dorado.sql.exception.MappingExpressionParseException;
import com.brivavia.dorado.sql.iapi.CollectionRecordsArguments;
import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.ISqlRunner;
import com.brivavia.dorado.sql.iapi.IStoreListener;
import com.brivavia.dorado.sql.iapi.IStoreStatement;
import com.brivavia.dorado.sql.iapi.SingleRecordStoreArguments;
import com.brivavia.dorado.sql.iapi.model.AutoSqlDataType;
import com.brivavia.dorado.sql.iapi.model.SqlColumn;
import com.brivavia.dorado.sql.iapi.model.SqlDataType;
import com.brivavia.dorado.sql.iapi.model.SqlModel;
import com.brivavia.dorado.sql.iapi.model.auto.AutoSqlColumn;
import com.brivavia.dorado.sql.iapi.sql.DeleteSql;
import com.brivavia.dorado.sql.iapi.sql.InsertSql;
import com.brivavia.dorado.sql.iapi.sql.UpdateSql;
import com.brivavia.dorado.sql.intra.sql.InternalDeleteSql;
import com.brivavia.dorado.sql.intra.sql.InternalInsertSql;
import com.brivavia.dorado.sql.intra.sql.InternalUpdateSql;
import com.brivavia.dorado.sql.intra.sql.Table;
import com.brivavia.dorado.sql.intra.sql.TableColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StoreStatement implements IStoreStatement {
	private ISqlDao sqlDao;
	private SqlModel model;
	private ISqlRunner sqlRunner;
	
	private Table table;
	/**
	 * Maps column name to property name in insertion order. When the mappings come from a model,
	 * columns whose name equals the property name are left out.
	 */
	private LinkedHashMap<String,String> mappings;
	
	/**
	 * These builders are cached by the getInternal*Sql methods. afterSetter sets all three to
	 * null, so the next use rebuilds them from the current table and mappings.
	 */
	private InternalInsertSql isql;
	private InternalUpdateSql usql;
	private InternalDeleteSql dsql;
	
	/**
	 * Copied into every listener arguments object and not used otherwise.
	 */
	private Object parameter;
	
	public StoreStatement(ISqlDao sqlDao){
		this.mappings = new LinkedHashMap<String, String>(20);
		this.sqlDao = sqlDao;
	}
	
	/**
	 * If the model is neither SqlDataType nor AutoSqlDataType, or it names no store table, table
	 * stays null and mappings stay empty.
	 */
	public StoreStatement(ISqlDao sqlDao,SqlModel model){
		this(sqlDao);
		this.model = model;
		
		if (this.model !=null){
			StoreObject storeObject = createStoreObject(model);
			if (storeObject != null){
				this.setTable(storeObject.getTable());
				this.setMappings(storeObject.getMappings());
			}
		}
	}
	
	public ISqlDao getSqlDao() {
		return sqlDao;
	}
	
	protected SqlModel getModel(){
		return this.model;
	}
	
	public Object getParameter() {
		return parameter;
	}

	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	protected Table getTable() {
		return table;
	}
	protected void setTable(Table table) {
		this.table = table;
		
		afterSetter();
	}
	/**
	 * The live map is returned, so edits made through it skip afterSetter and leave any cached
	 * builders as they were.
	 */
	public Map<String,String> getMappings() {
		return mappings;
	}
	/**
	 * Replaces rather than merges: the map is cleared first and then refilled through addMappings,
	 * which also resets the builders.
	 */
	public void setMappings(Map<String,String> mappings) {
		this.mappings.clear();
		this.addMappings(mappings);
	}
	
	public void addMappings(Map<String,String> mappings){
		this.mappings.putAll(mappings);
		
		afterSetter();
	}
	
	public void addMapping(String column,String property){
		mappings.put(column, property);
		
		afterSetter();
	}
	
	/**
	 * With one argument, a comma-separated list is split and each piece is parsed;
	 * StringUtils.split drops empty pieces, so "a,,b" gives two. With several arguments, each is
	 * handled as a one-argument call, so "id=userId,name" and the pair ("id=userId", "name") add
	 * the same two mappings.
	 */
	public void addMappingExprs(String ...exprs){
		if (exprs.length==1){
			String expr = exprs[0];
			if (expr.indexOf(',')<0){
				mappingExpr(expr);
			}
			else{
				String[] exprAry = StringUtils.split(expr,',');				
				for(String mExpr:exprAry){
					mappingExpr(mExpr);
				}
			}
		}
		else{
			for(String expr:exprs){
				addMappingExprs(expr);
			}
		}
		
		afterSetter();
	}
	
	@Override
	public ISqlRunner getSqlRunner() {
		return sqlRunner;
	}

	@Override
	public void setSqlRunner(ISqlRunner sqlRunner) {
		this.sqlRunner = sqlRunner;
	}

	@Override
	public void store(Record record) {
		Collection<Record> records = new ArrayList<Record>(1);
		records.add(record);
		this.store(records);
	}

	/**
	 * With a model listener, beforeStore sees the whole batch and can stop it through isContinue,
	 * and afterStore is called either way. The per-record listener hooks still fire inside
	 * doStore.
	 */
	@Override
	public void store(Collection<Record> records) {		
		SqlModel model = this.getModel();
		if (model!=null){
			IStoreListener listener = model.getStoreListener();
			if (listener != null){
				CollectionRecordsArguments arguments = createArguments(records);
				listener.beforeStore(arguments);				
				if (arguments.isContinue()){
					this.doStore(records);
				}
				listener.afterStore(arguments);
			}
			else{
				this.doStore(records);
			}
		}
		else{
			this.doStore(records);
		}
	}	
	
	/**
	 * Records are bucketed by entity state: NEW goes to insert, MODIFIED and MOVED go to update,
	 * DELETED goes to delete, and NONE goes to none.
	 */
	protected void doStore(Collection<Record> records){
		Collection<Record> nRecords = new ArrayList<Record>();
		Collection<Record> iRecords = new ArrayList<Record>();
		Collection<Record> uRecords = new ArrayList<Record>();
		Collection<Record> dRecords = new ArrayList<Record>();
		
		for(Record record:records){
			EntityState state = EntityUtils.getState(record);
			switch(state){
			case NEW:iRecords.add(record);break;
			case MODIFIED:
			case MOVED:
				uRecords.add(record);break;
			case DELETED:dRecords.add(record);break;
			case NONE:nRecords.add(record);break;
			}
		}
		
		// The order is deletes, then updates, then inserts, then NONE records, whatever order the
		// records had in the collection.
		delete(dRecords);
		update(uRecords);
		insert(iRecords);		
		none(nRecords);
	}
	
	@Override
	public void none(Record record) {
		IStoreListener listener = this.getListener();
		
		if (listener == null){
			this.doNone(record);
		}
		else{
			this.doNone(record, listener);
		}
	}
	
	@Override
	public void none(Collection<Record> records){
		IStoreListener listener = this.getListener();
		
		if (listener== null){
			for(Record record:records){
				this.doNone(record);
			}
		}
		else{
			for(Record record:records){
				this.doNone(record,listener);
			}
		}
	}	
	
	/**
	 * Every listener wrapper for none, insert, update and delete follows this shape. The before
	 * hook can clear isContinue to skip the real work, but the after hook is still called with the
	 * same arguments object.
	 */
	protected void doNone(Record record, IStoreListener listener){
		SingleRecordStoreArguments arguments = createArguments(record);
		
		listener.beforeNone(arguments);
		if (arguments.isContinue()){
			this.doNone(record);
		}
		listener.afterNone(arguments);
	}
	
	/**
	 * Runs no SQL, so a NONE record only reaches the listener hooks unless a subclass overrides
	 * this.
	 */
	protected void doNone(Record record){
	}

	@Override
	public void insert(Record record) {
		IStoreListener listener = this.getListener();
		
		if (listener == null){
			this.doInsert(record);
		}
		else{
			this.doInsert(record, listener);
		}
	}
	
	@Override
	public void insert(Collection<Record> records){
		IStoreListener listener = this.getListener();
		
		if (listener== null){
			for(Record record:records){
				this.doInsert(record);
			}
		}
		else{
			for(Record record:records){
				this.doInsert(record, listener);
			}
		}		
	}	

	protected void doInsert(Record record, IStoreListener listener){		
		SingleRecordStoreArguments arguments = createArguments(record);
		
		listener.beforeInsert(arguments);
		if (arguments.isContinue()){
			this.doInsert(record);
		}
		listener.afterInsert(arguments);		
	}
	
	/**
	 * Builds an insert for this record with the cached builder and runs it. Only after the run are
	 * the record and the executed statement passed to InsertSql.setIdentityValue.
	 */
	protected void doInsert(Record record){
		ISqlDao sqlDao = this.getSqlDao();
		
		InternalInsertSql isql = this.getInternalInsertSql();		
		InsertSql sql = isql.build(record);
		ISqlRunner sqlRunner = this.getSqlRunner();
		sqlRunner.run(sql,sqlDao);
		InsertSql.setIdentityValue(record, sql);		
	}

	@Override
	public void update(Record record) {
		IStoreListener listener = this.getListener();
		
		if (listener == null){
			this.doUpdate(record);
		}
		else{
			this.doUpdate(record, listener);
		}
	}	
	
	@Override
	public void update(Collection<Record> records) {
		IStoreListener listener = this.getListener();
		
		if (listener== null){
			for(Record record:records){
				this.doUpdate(record);
			}
		}
		else{
			for(Record record:records){
				this.doUpdate(record, listener);
			}
		}		
	}
	
	protected void doUpdate(Record record, IStoreListener listener){		
		SingleRecordStoreArguments arguments = createArguments(record);
		
		listener.beforeUpdate(arguments);
		if (arguments.isContinue()){
			this.doUpdate(record);
		}
		listener.afterUpdate(arguments);
	}	
	
	protected void doUpdate(Record record){
		InternalUpdateSql usql = this.getInternalUpdateSql();
		UpdateSql sql = usql.build(record);
		ISqlDao sqlDao = this.getSqlDao();
		ISqlRunner sqlRunner = this.getSqlRunner();
		sqlRunner.run(sql, sqlDao);		
	}

	@Override
	public void delete(Record record) {
		IStoreListener listener = this.getListener();
		
		if (listener == null){
			this.doDelete(record);
		}
		else{
			this.doDelete(record, listener);
		}
	}
	
	@Override
	public void delete(Collection<Record> records) {
		IStoreListener listener = this.getListener();
		
		if (listener== null){
			for(Record record:records){
				this.doDelete(record);
			}
		}
		else{
			for(Record record:records){
				this.doDelete(record, listener);
			}
		}				
	}
	
	protected void doDelete(Record record, IStoreListener listener){
		SingleRecordStoreArguments arguments = createArguments(record);
		
		listener.beforeDelete(arguments);
		if (arguments.isContinue()){
			this.doDelete(record);
		}
		listener.afterDelete(arguments);
	}
	
	protected void doDelete(Record record){
		InternalDeleteSql isql = this.getInternalDeleteSql();
		DeleteSql sql = isql.build(record);
		ISqlDao sqlDao = this.getSqlDao();
		ISqlRunner sqlRunner = this.getSqlRunner();
		sqlRunner.run(sql,sqlDao);		
	}
	
	/**
	 * Created lazily from the table and mappings current at first use; only the insert builder is
	 * also given the DAO.
	 */
	protected InternalInsertSql getInternalInsertSql(){
		if (isql==null){
			isql = InternalInsertSql.newInstance(this.table,this.mappings);
			isql.setSqlDao(this.getSqlDao());
		}
		return isql;
	}
	
	protected InternalUpdateSql getInternalUpdateSql(){
		if (usql==null){
			usql = InternalUpdateSql.newInstance(this.table,this.mappings);
		}
		return usql;
	}
	
	protected InternalDeleteSql getInternalDeleteSql(){
		if (dsql==null){
			dsql = InternalDeleteSql.newInstance(this.table,this.mappings);
		}
		return dsql;
	}
	
	/**
	 * Called by every table or mapping setter, so builders are rebuilt after a change made through
	 * them.
	 */
	protected void afterSetter(){
		this.isql = null;
		this.usql = null;
		this.dsql = null;
	}
	
	/**
	 * The listener is looked up from the model on each call; the result is null when there is no
	 * model or the model has no listener.
	 */
	private IStoreListener getListener(){
		IStoreListener listener = null;
		
		SqlModel model = this.getModel();
		if (model != null){
			listener = model.getStoreListener();
		}
		
		return listener;
	}
	
	/**
	 * Returns null for any other model type.
	 */
	private StoreObject createStoreObject(SqlModel model){
		StoreObject storeObject = null;
		
		if (model instanceof SqlDataType){
			storeObject = createStoreObject((SqlDataType)model);
		}
		else if(model instanceof AutoSqlDataType){
			storeObject =  createStoreObject((AutoSqlDataType)model);
		}		
		
		return storeObject;
		
	}
	
	/**
	 * Example: properties userId (store column user_id) and name (store column name) give table
	 * columns user_id and name, but only one mapping, user_id to userId.
	 */
	private StoreObject createStoreObject(SqlDataType model){
		String tableName = model.getStoreTable();
		Map<String,String> storedColumns = new LinkedHashMap<String,String>();
		
		if (tableName==null){
			return null;
		}
		
		Table table = new Table(tableName);
		Map<String,String> mappings = new LinkedHashMap<String,String>();
		
		Collection<PropertyDef> propertyDefs = model.getPropertyDefs().values();
		for(PropertyDef propertyDef : propertyDefs){
			if (propertyDef instanceof SqlColumn){
				SqlColumn sqlPropertyDef = (SqlColumn)propertyDef;
				String columnName = sqlPropertyDef.getStoreColumn();
				
				// Properties without a store column are not persisted.
				if (columnName==null){
					continue;
				}				
				// put returns the property already holding this column, so two properties naming
				// the same column throw a DuplicateMappingException that names both.
				String existingProperty = storedColumns.put(columnName, propertyDef.getName());
				if (existingProperty != null){
					throw new DuplicateMappingException(model.getName(),table.getName(),columnName,existingProperty,propertyDef.getName());
				}
				TableColumn column = table.addColumn(columnName);				
				column.cloneBy(sqlPropertyDef);
				
				String propertyDefName = propertyDef.getName();
				if (!columnName.equals(propertyDefName)){
					mappings.put(columnName, propertyDefName);
				}
			}
		}
		
		StoreObject storeObject = new StoreObject();
		storeObject.setTable(table);
		storeObject.setMappings(mappings);
		
		return storeObject;		
	}
	
	/**
	 * Works like the SqlDataType case, but the table name is derived from the model's store-from
	 * table. Only AutoSqlColumn properties whose from-table equals it are used.
	 */
	private StoreObject createStoreObject(AutoSqlDataType model){
		String fromTableName = model.getStoreFromTable();
		if (fromTableName==null){
			return null;
		}
		
		String tableName = model.getStoreTableName(fromTableName);
		Table table = new Table(tableName);
		Map<String,String> mappings = new LinkedHashMap<String,String>();
		Map<String,String> storedColumns = new LinkedHashMap<String,String>();
		
		Collection<PropertyDef> propertyDefs = model.getPropertyDefs().values();
		for(PropertyDef propertyDef : propertyDefs){
			if (propertyDef instanceof AutoSqlColumn){
				AutoSqlColumn sqlPropertyDef = (AutoSqlColumn)propertyDef;
				
				String fromTable = sqlPropertyDef.getFromTable();
				if (!fromTableName.equals(fromTable))
					continue;
				
				String columnName = sqlPropertyDef.getFromColumn();				
				if (columnName==null){
					continue;
				}				
				String existingProperty = storedColumns.put(columnName, propertyDef.getName());
				if (existingProperty != null){
					throw new DuplicateMappingException(model.getName(),table.getName(),columnName,existingProperty,propertyDef.getName());
				}
				
				TableColumn column = table.addColumn(columnName);				
				column.cloneBy(sqlPropertyDef);
				
				String propertyDefName = propertyDef.getName();
				if (!columnName.equals(propertyDefName)){
					mappings.put(columnName, propertyDefName);
				}
			}
		}
		
		StoreObject storeObject = new StoreObject();
		storeObject.setTable(table);
		storeObject.setMappings(mappings);
		
		return storeObject;
	}
	
	/**
	 * Each record gets a fresh arguments object with the model, DAO, record and current parameter,
	 * so stopping one record does not affect the next.
	 */
	private SingleRecordStoreArguments createArguments(Record record){
		ISqlDao sqlDao = this.getSqlDao();
		SingleRecordStoreArguments arguments = new SingleRecordStoreArguments(getModel(),sqlDao);
		arguments.setData(record);
		arguments.setParameter(getParameter());
		
		return arguments;
	}
	
	private CollectionRecordsArguments createArguments(Collection<Record> records){
		ISqlDao sqlDao = this.getSqlDao();
		CollectionRecordsArguments arguments = new CollectionRecordsArguments(getModel(),sqlDao);
		arguments.setData(records);
		arguments.setParameter(getParameter());
		
		return arguments;
	}	
	
	/**
	 * Parses one mapping expression. " id = userId " maps column "id" to property "userId". "id="
	 * and "id" map "id" to itself. "a=b=c" throws MappingExpressionParseException, and an empty
	 * string is ignored. Text without '=' is trimmed as well.
	 */
	private void mappingExpr(String mapExpr){
		int splitIndex;
		
		// Empty pieces are ignored. An '=' at index 0 falls to the branch for text without '=', so
		// "=x" maps "=x" to itself.
		if (mapExpr.length()>0){
			splitIndex = mapExpr.indexOf('=');
			
			if (splitIndex>0){
				// StringUtils.split merges adjacent separators, so "a==b" still gives two tokens
				// and maps a to b.
				String[] tokens = StringUtils.split(mapExpr,'=');
				if (tokens.length==2){
					String column = tokens[0].trim();
					String property = tokens[1].trim();
					this.addMapping(column, property);
				}
				else if (tokens.length==1){
					String column = tokens[0].trim();
					this.addMapping(column, column);				
				}
				else{
					throw new MappingExpressionParseException(mapExpr);
				}
			}
			else{		
				this.addMapping(mapExpr.trim(), mapExpr.trim());				
			}
		}
	}
}

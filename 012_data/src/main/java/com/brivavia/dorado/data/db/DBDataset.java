/*
 * Base for datasets backed by a JDBC data source. Subclasses supply the query text. This class
 * runs it, optionally rewritten by the dialect into a paged query with a separate count query, and
 * hands the result set to the dialect to build fields and records. doUpdate writes changes back
 * using dialect-generated delete, modify, insert and retrieve SQL, applied through statements
 * borrowed from a keyed pool. The data source set through setDataSource fixes the dialect and
 * whether strings are converted between the database charset and the JVM file encoding.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.Transaction;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.common.ehcache.Cache;
import com.brivavia.dorado.common.ehcache.CacheProperties;
import com.brivavia.dorado.common.ehcache.EHCacheManagerUtils;
import com.brivavia.dorado.common.ehcache.ElementWrapper;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.log.Logger;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.common.monitor.ProcessInfo;
import com.brivavia.dorado.data.AbstractDataset;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.data.db.dialect.Dialect;
import com.brivavia.dorado.data.db.utils.PoolableUpdateStatementFacotry;
import com.brivavia.dorado.data.db.utils.StatementDescriptor;
import com.brivavia.dorado.data.db.utils.StatementHelper;
import com.brivavia.dorado.data.impl.DefaultRecordFactory;
import com.brivavia.dorado.utils.DoradoRuntimeException;
import com.brivavia.dorado.utils.InvalidPropertyValueException;
import com.brivavia.dorado.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public abstract class DBDataset extends AbstractDataset {
	/**
	 * Session attribute name under which getFieldMetaDataPool keeps its per-session cache of field
	 * SQL types.
	 */
	private static final String REQUEST_FIELD_METADATA_POOL_KEY = "com.brivavia.dorado.data.field.metadataPool";

	protected String dataSource;
	protected Dialect dialect;
	protected String originTable;
	protected String keyFields;

	/**
	 * 是否在更新之后立即检索更新后的结果记录
	 */
	private boolean retrieveAfterUpdate;
	/**
	 * Charset that ConnectionHelper reports for the current data source.
	 */
	private String dbCharSet;
	/**
	 * JVM default file encoding, captured in the constructor.
	 */
	private String logicCharSet;
	/**
	 * True only when both charsets are known and differ; each statement binding and record load
	 * then receives the pair, otherwise two nulls.
	 */
	private boolean needToTranslateCharSet;

	/**
	 * Rebuilt by each doUpdate call around that call's connection; the per-record update methods
	 * borrow from it, so they rely on doUpdate having set it up first.
	 */
	private GenericKeyedObjectPool psPool;

	public DBDataset() {
		// The logic charset is read before setDataSource runs, because setDataSource compares it
		// with the database charset.
		this.logicCharSet = System.getProperty("file.encoding");
		// Resolves dialect and charset for a null data source name through ConnectionHelper.
		setDataSource(null);
	}

	protected RecordFactory getRecordFactory() {
		return new DefaultRecordFactory();
	}

	public Dialect getDialect() {
		return dialect;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	/**
	 * Replaces any dialect given through setDialect with the one ConnectionHelper reports for the
	 * current data source.
	 */
	protected Dialect doGetDialect() {
		dialect = ConnectionHelper.getDialect(dataSource);
		return dialect;
	}

	public String getDataSource() {
		return dataSource;
	}

	/**
	 * Changing the data source re-resolves the dialect and the charset flag, so a dialect set
	 * earlier through setDialect is overwritten; call setDialect afterwards to keep a custom one.
	 */
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
		doGetDialect();
		dbCharSet = ConnectionHelper.getCharSet(dataSource);
		needToTranslateCharSet = StringHelper.isNotEmpty(dbCharSet)
				&& StringHelper.isNotEmpty(logicCharSet)
				&& !dbCharSet.equals(logicCharSet);
	}

	/**
	 * Returns the query to run; loadData tells whether records will be read. An empty result makes
	 * doLoad return without touching the database.
	 */
	protected abstract String doGetSql(boolean loadData);

	/**
	 * Optional count query; when empty, doLoad asks the dialect to wrap the main query if the
	 * dialect supports nested SQL.
	 */
	protected abstract String doGetCountSql();

	public String getOriginTable() {
		return originTable;
	}

	public void setOriginTable(String originTable) {
		this.originTable = originTable;
	}

	public String getKeyFields() {
		return keyFields;
	}

	public void setKeyFields(String keyFields) {
		this.keyFields = keyFields;
	}

	public boolean isRetrieveAfterUpdate() {
		return retrieveAfterUpdate;
	}

	public void setRetrieveAfterUpdate(boolean retrieveAfterUpdate) {
		this.retrieveAfterUpdate = retrieveAfterUpdate;
	}

	protected void createFields(ResultSet rs) throws SQLException {
		// Field creation is delegated to the dialect, which reads the result set metadata.
		dialect.createFields(this, rs.getMetaData());
	}

	/**
	 * Set after the first query in doLoad, so fields are built from metadata once per instance and
	 * later loads reuse them.
	 */
	private boolean fieldsCreated = false;

	/**
	 * Keys the metadata cache by table and column: the field's own table, else the origin table,
	 * and its origin field, else its name. For example, a field total with no table under origin
	 * table orders gives (orders, total).
	 */
	private Object getCacheKey(DBField field) {
		String updateTable = StringHelper.isEmpty(field.getTable()) ? getOriginTable()
				: field.getTable();
		String updateField = StringHelper.isEmpty(field.getOriginField()) ? field
				.getName() : field.getOriginField();
		return new MultiKey(new Object[] { updateTable, updateField });
	}

	/**
	 * Reads an Integer SQL type from the session cache; the cast fails for any other value type.
	 */
	private Object getFieldMetaDataCache(Object cacheManager, Object cacheKey) {
		Object metaData = null;
		Cache cache = (Cache) cacheManager;

		metaData = (Integer) cache.getCachedValue(cacheKey);

		return metaData;
	}

	private void deleteFieldMetaDataCache(Object cacheManager, Object cacheKey) {

		Cache cache = (Cache) cacheManager;
		cache.removeElement(cacheKey, true);

	}

	/**
	 * Stores the field's java.sql.Types code under its table and column key.
	 */
	private void addFieldMetaDataCache(Object cacheManager, Object cacheKey,
			DBField field) {
		Cache cache = (Cache) cacheManager;
		ElementWrapper element = cache.createElementWrapper(cacheKey,
				new Integer(field.getSqlDataType()));
		cache.putElement(element, true);
	}

	/**
	 * Looks up the session-scoped cache and creates it on first use, sized by the
	 * module.dataset.field.metadata.cache.maxCount setting (20000 if unset). If creation throws,
	 * the trace is printed and null is stored, so a later call tries again.
	 */
	private synchronized Object getFieldMetaDataPool(DoradoContext context) {

		Object sqlDataTypePool = context.getAttribute(
				DoradoContext.SESSION, REQUEST_FIELD_METADATA_POOL_KEY);
		if (sqlDataTypePool == null) {
			int maxElementsInMemory = Setting.getInt(
					"module.dataset.field.metadata.cache.maxCount", 20000);
			CacheProperties cacheProperties = new CacheProperties();
			cacheProperties.setName("FeildMetaDataSessionCache");
			cacheProperties.setMaxElementsInMemory(maxElementsInMemory);
			cacheProperties.setDiskPersistent(true);
			try {
				Cache cache = EHCacheManagerUtils
						.createUnmanagedCache(cacheProperties);
				sqlDataTypePool = cache;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			context.setAttribute(DoradoContext.SESSION,
					REQUEST_FIELD_METADATA_POOL_KEY, sqlDataTypePool);

		}

		return sqlDataTypePool;
	}

	/**
	 * Runs the query and builds fields on first use. When loadData is set, it also loads records
	 * and sets the possible record count, plus the page count for paged datasets.
	 */
	protected void doLoad(boolean createFields, boolean loadData)
			throws Exception {
		String originSql = doGetSql(loadData);
		if (StringHelper.isEmpty(originSql)) {
			return;
		}
		String countSql = doGetCountSql();

		String sql = originSql;
		int pageSize = getPageSize();
		int pageIndex = getPageIndex();

		boolean isPagingQuery = false;
		// Paging applies only with a positive page size.
		if (pageSize > 0) {
			if (StringHelper.isEmpty(countSql) && dialect.supportsNestedSql()) {
				countSql = dialect.getCountSql(sql);
			}

			// A paged query needs both dialect paging SQL and a count query, because the paged
			// result alone cannot give the total.
			isPagingQuery = dialect.supportsPagingSql()
					&& StringHelper.isNotEmpty(countSql);
			if (isPagingQuery) {
				sql = dialect.getPagingSql(sql, pageSize, pageIndex);
			}
		}

		// The connection comes from the current transaction and is closed in the finally block
		// below.
		Transaction transaction = TransactionManager.getTransaction();
		Connection connection = transaction.getConnection(dataSource);

		PreparedStatement stData = null, stCount = null;
		ResultSet rsData = null, rsCount = null;
		try {
			boolean executeQuery = true;
			if (executeQuery) {
				StatementHelper helperData = new StatementHelper(sql, dialect);
				stData = helperData.getPreparedStatement(connection, false);
				// The count query later binds this same parameter set, so countSql must take the
				// same placeholders as the main query.
				helperData.resolveParameters(stData, parameters(),
						needToTranslateCharSet ? dbCharSet : null,
						needToTranslateCharSet ? logicCharSet : null);
				long start = System.currentTimeMillis();
				rsData = stData.executeQuery();
				long spentTime = System.currentTimeMillis() - start;

				// Performance is logged under the subclass SQL; when the dialect rewrote it, the
				// rewritten text goes into the description.
				ProcessInfo process = PerformanceLogger.log("sql", originSql,
						spentTime);
				if (process != null && !sql.equals(originSql)) {
					process.setDescription(new StringBuffer().append(
							"Optimized: ").append(sql).toString());
				}

				if (!fieldsCreated) {
					createFields(rsData);
					fieldsCreated = true;
				}

				if (loadData) {
					// debug level
					if (Log.getLevel() <= Logger.LEVEL_DEBUG) {
						ParameterSet parameters = parameters();
						for (int i = 0; i < parameters.count(); i++) {
							Log.debug(new StringBuffer()
									.append("DBDataset parameter: ")
									.append(parameters.indexToName(i))
									.append("=")
									.append(parameters.getString(i))
									.toString());
						}
					}
					// Stays -1 if the count query returns no row.
					int possibleCount = -1;
					if (pageSize > 0) {
						if (isPagingQuery) {
							// Loads just the page rows; counting is off because the paged result
							// cannot give the total.
							int loadedCount = dialect
									.loadRecords(
											this,
											rsData,
											isPagingQuery,
											false,
											needToTranslateCharSet ? dbCharSet
													: null,
											needToTranslateCharSet ? logicCharSet
													: null);
							// A short first page already holds every row, so the count query is
							// skipped; e.g. page size 10, page index 1 and 7 rows loaded give a
							// count of 7.
							if (loadedCount < pageSize && pageIndex <= 1) {
								possibleCount = loadedCount;
							} else if (countSql != null) {
								StatementHelper helperCount = new StatementHelper(
										countSql, dialect);
								stCount = helperCount.getPreparedStatement(
										connection, false);
								helperCount
										.resolveParameters(
												stCount,
												parameters(),
												needToTranslateCharSet ? dbCharSet
														: null,
												needToTranslateCharSet ? logicCharSet
														: null);

								rsCount = stCount.executeQuery();
								if (rsCount.next()) {
									possibleCount = rsCount.getInt(1);
								}
							}
						} else {
							// Without paging SQL the whole result is passed with counting on, and
							// the returned value is taken as the record count.
							possibleCount = dialect
									.loadRecords(
											this,
											rsData,
											isPagingQuery,
											true,
											needToTranslateCharSet ? dbCharSet
													: null,
											needToTranslateCharSet ? logicCharSet
													: null);

							Log.debug(new StringBuffer()
									.append("DBDataset possibleRecordCount: ")
									.append(possibleCount).toString());
						}
						// Integer division rounds the page count up: 45 records at 10 per page
						// give 44/10+1 = 5; 0 records give -1/10+1 = 1, so an empty result still
						// reports one page.
						setPageCount((possibleCount - 1) / pageSize + 1);
					} else {
						possibleCount = dialect
								.loadRecords(this, rsData, isPagingQuery, true,
										needToTranslateCharSet ? dbCharSet
												: null,
										needToTranslateCharSet ? logicCharSet
												: null);
						Log.debug(new StringBuffer()
								.append("DBDataset possibleRecordCount: ")
								.append(possibleCount).toString());
					}

					setPossibleRecordCount(possibleCount);
				}
			}
		} finally {
			// Each result set closes before its statement, and the transaction connection is
			// closed last, even on failure.
			if (rsData != null) {
				rsData.close();
			}
			if (stData != null) {
				stData.close();
			}
			if (rsCount != null) {
				rsCount.close();
			}
			if (stCount != null) {
				stCount.close();
			}
			connection.close();
		}
	}

	/**
	 * Writes changed records back to the origin table. Both originTable and keyFields must be set,
	 * or InvalidPropertyValueException is thrown before any connection is taken.
	 */
	public void doUpdate() throws Exception {
		if (!StringHelper.isNotEmpty(originTable)) {
			throw new InvalidPropertyValueException("DBDataset.originTable",
					originTable);
		}
		if (!StringHelper.isNotEmpty(keyFields)) {
			throw new InvalidPropertyValueException("DBDataset.keyFields",
					keyFields);
		}

		// Per-key pool limits; the pool is keyed by the StatementDescriptor passed to
		// borrowObject.
		final int STATEMENT_MAX_ACTIVE = 3;
		final int STATEMENT_MAX_IDLE = 3000;

		psPool = new GenericKeyedObjectPool();

		Transaction transaction = TransactionManager.getTransaction();
		Connection connection = transaction.getConnection(dataSource);
		try {
			psPool.setFactory(new PoolableUpdateStatementFacotry(connection));
			// Without multi-statement support, only one statement per key may be open and none is
			// kept idle, so each returned statement is discarded rather than reused.
			if (dialect.supportsMultiStatement()) {
				psPool.setMaxActive(STATEMENT_MAX_ACTIVE);
				psPool.setMaxIdle(STATEMENT_MAX_IDLE);
			} else {
				psPool.setMaxIdle(0);
				psPool.setMaxActive(1);
			}

			// All SQL is generated once per doUpdate call and shared by every record.
			UpdateSqlInfo info = new UpdateSqlInfo();
			info.setKeyFields(dialect.getKeyFieldArray(this));
			info.setUpdateFields(dialect.getUpdateFieldArray(this));
			info.setRetrieveSql(dialect.generateRetrieveSql(this));
			info.setDeleteSql(dialect.generateDeleteSql(this));
			info.setModifySql(dialect.generateModifySql(this));
			info.setInsertSql(dialect.generateInsertSql(this));

			// deleted records first, then modified ones, then new ones
			RecordIterator ri = recordIterator();
			// Each pass restarts the iterator and filters by state. Deleting first lets a new
			// record reuse a key value a deleted row held without clashing with it.
			ri.setVisibility("changed");

			while (ri.hasNext()) {
				Record record = ri.nextRecord();
				if (record.getState() == Record.STATE_DELETED) {
					updateDeletedRecord(info, record);
				}
			}

			ri = recordIterator();
			ri.setVisibility("changed");

			while (ri.hasNext()) {
				Record record = ri.nextRecord();
				if (record.getState() == Record.STATE_MODIFIED) {
					updateModifiedRecord(info, record);
				}
			}

			ri = recordIterator();
			ri.setVisibility("changed");

			while (ri.hasNext()) {
				Record record = ri.nextRecord();
				if (record.getState() == Record.STATE_NEW) {
					updateNewRecord(info, record);
				}
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * Binds the old record's key values from position 1, so the row is found by its values as
	 * loaded. Zero affected rows passes silently; more than one throws after logging the keys.
	 */
	protected void updateDeletedRecord(UpdateSqlInfo info, Record record)
			throws Exception {
		String sql = info.getDeleteSql();
		String[] keyFields = info.getKeyFields();
		StatementDescriptor sd = new StatementDescriptor(sql, false);
		// Borrowed statements go back to the pool in finally, so a failure does not use up the
		// per-key limit.
		PreparedStatement ps = (PreparedStatement) psPool.borrowObject(sd);
		try {
			ReadRecord oldRecord = getOldRecord(record);
			if (oldRecord == null) {
				throw new DoradoRuntimeException("Old record missing!");
			}

			// The debug line lists the key values, each followed by a comma.
			String logInfo = new StringBuffer().append("DELETE RECORD [")
					.append(this.getId()).append("]: ").toString();
			for (int i = 0; i < keyFields.length; i++) {
				logInfo = new StringBuffer().append(logInfo)
						.append(oldRecord.getString(keyFields[i])).append(",")
						.toString();
			}
			Log.debug(logInfo);
			setParameters(ps, oldRecord, keyFields, 0);
			int rowCount = ps.executeUpdate();
			if (rowCount > 1) {
				logKeyValueDebugInfo(keyFields, oldRecord);
				throw new DoradoRuntimeException(
						"More than one record have been deleted!");
			}
		} finally {
			psPool.returnObject(sd, ps);
		}
	}

	/**
	 * Writes name="value" pairs for each key back to back, with no separator.
	 */
	private void logKeyValueDebugInfo(String[] keyFields, ReadRecord oldRecord) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keyFields.length; i++) {
			String name = keyFields[i];
			sb.append(name).append("=\"").append(oldRecord.getString(name))
					.append("\"");
		}
		Log.debug(sb);
	}

	/**
	 * Binds current update-field values first and old key values after them, matching the
	 * generated modify SQL. For example, 3 update fields and 2 keys put the keys at positions 4
	 * and 5. Using old keys lets a record whose key changed still find its row.
	 */
	protected void updateModifiedRecord(UpdateSqlInfo info, Record record)
			throws Exception {
		String sql = info.getModifySql();
		String[] updateFields = info.getUpdateFields();
		String[] keyFields = info.getKeyFields();
		StatementDescriptor sd = new StatementDescriptor(sql, false);
		PreparedStatement ps = (PreparedStatement) psPool.borrowObject(sd);
		try {
			ReadRecord oldRecord = getOldRecord(record);
			if (oldRecord == null) {
				throw new DoradoRuntimeException("Old record missing!");
			}

			String logInfo = new StringBuffer().append("UPDATE RECORD [")
					.append(this.getId()).append("]: ").toString();
			for (int i = 0; i < updateFields.length; i++) {
				logInfo = new StringBuffer().append(logInfo)
						.append(record.getString(updateFields[i])).append(",")
						.toString();
			}
			for (int i = 0; i < keyFields.length; i++) {
				logInfo = new StringBuffer().append(logInfo)
						.append(oldRecord.getString(keyFields[i])).append(",")
						.toString();
			}
			Log.debug(logInfo);

			setParameters(ps, record, updateFields, 0);
			setParameters(ps, oldRecord, keyFields, updateFields.length);

			int rowCount = ps.executeUpdate();
			if (rowCount > 1) {
				logKeyValueDebugInfo(keyFields, oldRecord);
				throw new DoradoRuntimeException(
						"More than one record have been changed!");
			}
			// Re-reads the row using the record's current key values; no insert statement is
			// passed, so no generated key is read.
			if (retrieveAfterUpdate) {
				retrieveRecord(info, record, null);
			}
		} finally {
			psPool.returnObject(sd, ps);
		}
	}

	protected void updateNewRecord(UpdateSqlInfo info, Record record)
			throws Exception {
		String sql = info.getInsertSql();
		String[] updateFields = info.getUpdateFields();
		// The second flag is set only when the record will be re-read and there is exactly one key
		// field. That is the case in which retrieveRecord reads the generated key from this
		// statement.
		StatementDescriptor sd = new StatementDescriptor(sql,
				(retrieveAfterUpdate && info.getKeyFields().length == 1));
		PreparedStatement ps = (PreparedStatement) psPool.borrowObject(sd);
		try {
			String logInfo = new StringBuffer().append("INSERT RECORD [")
					.append(this.getId()).append("]: ").toString();
			for (int i = 0; i < updateFields.length; i++) {
				logInfo = new StringBuffer().append(logInfo)
						.append(record.getString(updateFields[i])).append(",")
						.toString();
			}
			Log.debug(logInfo);
			setParameters(ps, record, updateFields, 0);
			int rowCount = ps.executeUpdate();
			// Unlike delete and modify, no key values are logged before this exception.
			if (rowCount > 1) {
				throw new DoradoRuntimeException(
						"More than one record have been added!");
			}

			if (retrieveAfterUpdate) {
				retrieveRecord(info, record, ps);
			}
		} finally {
			psPool.returnObject(sd, ps);
		}
	}

	/**
	 * Fills the record from the retrieve SQL. When an insert statement is passed and there is one
	 * key field, the first generated key is stored into that field first, so the lookup uses the
	 * value the database assigned. With no matching row, the record is left as written.
	 */
	protected void retrieveRecord(UpdateSqlInfo info, Record record,
			PreparedStatement psUpdate) throws Exception {
		String sql = info.getRetrieveSql();
		String[] keyFields = info.getKeyFields();
		if (psUpdate != null && keyFields.length == 1) {
			ResultSet rs = psUpdate.getGeneratedKeys();
			try {
				if (rs.next()) {
					record.setString(keyFields[0], rs.getString(1));
				}
			} finally {
				rs.close();
			}
		}
		StatementDescriptor sd = new StatementDescriptor(sql, false);
		PreparedStatement psRetrieve = (PreparedStatement) psPool
				.borrowObject(sd);
		try {
			setParameters(psRetrieve, record, keyFields, 0);
			ResultSet rs = psRetrieve.executeQuery();
			try {
				if (rs.next()) {
					dialect.loadRecord(this, record, rs,
							needToTranslateCharSet ? dbCharSet : null,
							needToTranslateCharSet ? logicCharSet : null);
				}
			} finally {
				rs.close();
			}
		} finally {
			psPool.returnObject(sd, psRetrieve);
		}
	}

	/**
	 * JDBC positions are 1-based and shifted by offset, so field i goes to position i+offset+1.
	 * Each name must resolve to a DBField, or the cast fails.
	 */
	private void setParameters(PreparedStatement ps, ReadRecord record,
			String[] fields, int offset) throws SQLException,
			UnsupportedEncodingException {
		for (int i = 0; i < fields.length; i++) {
			dialect.resolveFieldData(ps, i + offset + 1, record,
					(DBField) getField(fields[i]),
					needToTranslateCharSet ? dbCharSet : null,
					needToTranslateCharSet ? logicCharSet : null);
		}
	}

	public String getDbCharSet() {
		return dbCharSet;
	}

	public String getLogicCharSet() {
		return logicCharSet;
	}

	/**
	 * Loads a complete result set and derives the page count from it.
	 */
	public void load(ResultSet rs) throws UnsupportedEncodingException,
			SQLException {
		load(rs, true);
	}

	/**
	 * 使用指定的结果集rs，加载数据集的记录
	 * 
	 * @param rs
	 *            结果集
	 * @param calculatePageCount
	 *            是否根据已获得的记录数设置读页数，当rs为全部的记录时可设置为true。
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 * @see #loadPage(ResultSet)
	 */
	public void load(ResultSet rs, boolean calculatePageCount)
			throws UnsupportedEncodingException, SQLException {
		// Unlike doLoad, fields are rebuilt from this result set on every call.
		createFields(rs);

		int possibleCount = dialect.loadRecords(this, rs, false,
				calculatePageCount,
				needToTranslateCharSet ? dbCharSet : null,
				needToTranslateCharSet ? logicCharSet : null);
		// With counting, the page count follows from the returned count; e.g. 23 rows at 10 per
		// page give 3, and with no page size nothing is set. Without counting, the returned value
		// becomes the possible record count and the page count is set to the current page index.
		if (calculatePageCount) {
			if (getPageSize() > 0) {
				setPageCount((possibleCount - 1) / getPageSize() + 1);
			}
		} else {
			setPossibleRecordCount(possibleCount);
			setPageCount(getPageIndex());
		}
	}

	/**
	 * 使用指定的结果集rs，加载数据集的记录。
	 * <p>
	 * 与load(ResultSet rs)相比，不会自动读取第一条记录之前的记录。主要用于分页时的记录按页加载。
	 * 
	 * @param rs
	 *            结果集
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 * @see #load(ResultSet)
	 */
	public void loadPage(ResultSet rs) throws UnsupportedEncodingException,
			SQLException {
		createFields(rs);

		// Rows are read as a paged result with counting off. The returned count is not used, so
		// page and record counts stay unchanged.
		dialect.loadRecords(this, rs, true, false,
				needToTranslateCharSet ? dbCharSet : null,
				needToTranslateCharSet ? logicCharSet : null);
	}
}

/*
 * Fills lookup fields of a dataset after it loads, reading values from other tables over JDBC.
 * afterLoadData turns the lookupTable, keyField, lookupField, lookupKeyField, field and cache
 * properties of each field into a FieldsDescriptor and a generated SELECT, and collects them in a
 * set ordered by SQL text. It then walks that set on one connection from the current transaction,
 * preparing a statement only when the SQL changes, and calls processLookup for each descriptor to
 * query per record and write the results. In MAP_POOL mode, results are cached in request-scoped
 * maps keyed by SQL.
 */
package com.brivavia.mark.view.custom.lookup;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Transaction;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.data.AbstractDatasetListener;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.utils.MetaData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class LookupDatasetListener extends AbstractDatasetListener {

	private static final String MAP_POOL = "MAP_POOL";
	private static final String ATTRIBUTE_CACHE_POOL = LookupDatasetListener.class.getName() + ".lookupCachePool";
	
	@Override
	public void afterLoadData(Dataset dataset) throws Exception {
		super.afterLoadData(dataset);
		// Ordering by SQL puts descriptors with equal SQL next to each other so they can share one
		// prepared statement. Returning 1 for distinct objects with the same SQL keeps both in the
		// TreeSet instead of dropping one as a duplicate.
		Set<LookupDescriptor> lookupSet = new TreeSet<LookupDescriptor>(new Comparator<LookupDescriptor>() {
					public int compare(LookupDescriptor lookupDescriptor1, LookupDescriptor lookupDescriptor2) {
						int code = lookupDescriptor1.getSql().compareTo(lookupDescriptor2.getSql());
						if (code == 0 && lookupDescriptor1 != lookupDescriptor2) {
							code = 1;
						}
						return code;
					}
				});

		int fieldCount = dataset.getFieldCount();
		for (int i = 0; i < fieldCount; i++) {
			Field field = dataset.getField(i);
			MetaData properties = field.properties();
			String lookupTable = properties.getString("lookupTable");
			if (StringUtils.isNotEmpty(lookupTable)) {
				// 获取该field的lookup相关配置设置
				String keyFieldName = properties.getString("keyField");
				// When keyField is empty, the field's own name is the key, so a field holding a
				// code is looked up by its own value.
				if (StringUtils.isEmpty(keyFieldName)) {
					keyFieldName = field.getName();
				}
				String lookupField = properties.getString("lookupField");
				String lookupKeyField = properties.getString("lookupKeyField");
				String fieldName = properties.getString("field");
				String cacheMode = properties.getString("cache");
				// Any non-empty cache value other than MAP_POOL leaves the pool null later, so
				// every record goes to the database.
				cacheMode = StringUtils.defaultIfEmpty(cacheMode, MAP_POOL);
				// 将相关设置缓存并设置到全局的配置集合中
				FieldsDescriptor fieldsDescriptor = new FieldsDescriptor(keyFieldName, lookupField, lookupKeyField, fieldName);
				String sql = getLookupSQL(lookupTable, fieldsDescriptor);
				LookupDescriptor lookupDescriptor = new LookupDescriptor( fieldsDescriptor, sql, cacheMode);
				lookupSet.add(lookupDescriptor);
			}
		}
		
		// 开始执行Lookup操作
		if (lookupSet.size() > 0) {
			Transaction transaction = TransactionManager.getTransaction();
			Connection connection = transaction.getConnection(null);
			PreparedStatement lookupStatement = null;
			String LastLookupSql = null;
			try {
				Iterator<LookupDescriptor> iter = lookupSet.iterator();
				while (iter.hasNext()) {
					LookupDescriptor lookupDescriptor = iter.next();
					FieldsDescriptor fieldsDescriptor = lookupDescriptor.getFieldsDescriptor();
					String sql = lookupDescriptor.getSql();
					String cacheMode = lookupDescriptor.getCacheMode();
					Map lookupResultPool = null;

					// 准备SQL语句和缓存池
					if (!sql.equals(LastLookupSql)) {
						if (lookupStatement != null) {
							lookupStatement.close();
						}
						lookupStatement = connection.prepareStatement(sql);
						LastLookupSql = sql;
					}
					if (MAP_POOL.equals(cacheMode)) {
						lookupResultPool = getLookupResultPool(sql);
					}

					// 执行Lookup操作
					processLookup(lookupStatement, lookupResultPool, dataset, fieldsDescriptor);
				}
			} finally {
				try {
					// 关闭相关资源
					if (lookupStatement != null) {
						lookupStatement.close();
					}
				} finally {
					// The connection is closed in an inner finally, so this still runs when
					// closing the statement throws.
					connection.close();
				}
			}
		}
	}

	/**
	 * 根据当前查询请求中的查询SQL获取相应的Lookup结果缓存池。
	 */
	private Map getLookupResultPool(String sql) {
		DoradoContext context = DoradoContext.getContext();
		// The map has two levels in request scope: SQL text maps to a pool, and each pool maps a
		// key value, or a list of key values, to its result. Entries last only for the current
		// request.
		Map poolMap = (Map) context.getAttribute(DoradoContext.REQUEST, ATTRIBUTE_CACHE_POOL);
		if (poolMap == null) {
			poolMap = new HashMap();
			context.setAttribute(DoradoContext.REQUEST, ATTRIBUTE_CACHE_POOL, poolMap);
		}

		Map pool = null;
		if (poolMap != null) {
			pool = (Map) poolMap.get(sql);
			if (pool == null) {
				pool = new HashMap();
				poolMap.put(sql, pool);
			}
		}
		return pool;
	}

	/**
	 * 执行Lookup操作。
	 * 
	 * @param lookupStatement
	 *            Lookup操作的SQL语句。
	 * @param lookupCachePool
	 *            Lookup缓存池。
	 * @param dataset
	 *            对应的数据集。
	 * @param fieldsDescriptor
	 *            字段参数说明。
	 */
	protected void processLookup(PreparedStatement lookupStatement, Map lookupCachePool, Dataset dataset, FieldsDescriptor fieldsDescriptor) throws Exception {
		String[] fields = fieldsDescriptor.getFields();
		String[] keyFields = fieldsDescriptor.getKeyFields();

		// 自动为Lookup的field的Field对象，以setString()方式插入数据
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i];
			Field field = dataset.getField(fieldName);
			if (field == null) {
				dataset.addDummyField(fieldName);
			}
		}

		RecordIterator ri = dataset.recordIterator();
		while (ri.hasNext()) {
			Record record = ri.nextRecord();

			// With one key and one result, the cache key is the plain string and the cached value
			// is a single String.
			if (keyFields.length == 1 && fields.length == 1) {
				// 检测keyField是否为NULL，若为NULL则不进行Lookup读取。
				String keyValue = record.getString(keyFields[0]);
				// A null key skips the record and leaves its lookup field as loaded.
				if (keyValue == null) {
					continue;
				}

				// 执行Lookup
				String result = null;
				// Only keys that found a row are put in the pool, so a key with no match is
				// queried again for every record that holds it.
				if (lookupCachePool != null && lookupCachePool.containsKey(keyValue)) {
					result = (String) lookupCachePool.get(keyValue);
				} else {
					lookupStatement.setString(1, keyValue);
					ResultSet rs = lookupStatement.executeQuery();
					try {
						if (rs.next()) {
							result = rs.getString(1);
							if (lookupCachePool != null) {
								lookupCachePool.put(keyValue, result);
							}
						}
					} finally {
						rs.close();
					}
				}

				// When no row matched, the field is left unchanged.
				if (result != null) {
					// 将Lookup的结果填入到对应Record中。
					record.setString(fields[0], result);
				}
			} else {
				// 检测keyField中是否存在非null的值，若全部为null则不进行Lookup读取。
				boolean shouldSkip = true;
				String[] keyValues = new String[keyFields.length];
				for (int i = 0; i < keyFields.length; i++) {
					String keyField = keyFields[i];
					String keyValue = record.getString(keyField);
					if (keyValue != null) {
						keyValues[i] = keyValue;
						shouldSkip = false;
					}
				}
				if (shouldSkip) {
					continue;
				}

				// 执行Lookup
				String[] results = null;
				if (lookupCachePool != null) {
					// Arrays.asList compares element by element, so records with the same key
					// values share one cache entry; a bare array would compare by identity.
					results = (String[]) lookupCachePool.get(Arrays.asList(keyValues));
				}
				if (results == null) {
					for (int i = 0; i < keyValues.length; i++) {
						// Parameters are bound in keyFields order, which has to match the order of
						// lookupKeyFields in the WHERE clause.
						lookupStatement.setString(i + 1, keyValues[i]);
					}
					ResultSet rs = lookupStatement.executeQuery();
					try {
						if (rs.next()) {
							results = new String[fields.length];
							for (int i = 0; i < fields.length; i++) {
								// Column i+1 is lookupFields[i] in the SELECT, and it is copied to
								// fields[i], so the two arrays are paired by position.
								results[i] = rs.getString(i + 1);
							}
							if (lookupCachePool != null) {
								lookupCachePool.put(Arrays.asList(keyValues), results);
							}
						}
					} finally {
						rs.close();
						// Parameters are cleared after each multi-key query so that no value
						// carries over to the next record.
						lookupStatement.clearParameters();
					}
				}

				if (results != null) {
					// 将Lookup的结果填入到对应Record中。
					for (int i = 0; i < fields.length; i++) {
						record.setString(fields[i], results[i]);
					}
				}
			}
		}
	}

	/**
	 * 返回Lookup操作用于取数的SQL语句。
	 * 
	 * @param lookupTable
	 *            Lookup操作访问的表名。
	 * @param fieldsDescriptor
	 *            字段参数说明。
	 */
	protected String getLookupSQL(String lookupTable, FieldsDescriptor fieldsDescriptor) {
		String[] lookupFields = fieldsDescriptor.getLookupFields();
		String[] lookupKeyFields = fieldsDescriptor.getLookupKeyFields();

		// 生成Lookup的SQL语句
		StringBuffer sql = new StringBuffer();
		// For table dept, lookupField name and key id, this gives "SELECT name FROM dept WHERE
		// id=?". Keys a,b give "WHERE a=? AND b=?".
		sql.append("SELECT ");
		for (int i = 0; i < lookupFields.length; i++) {
			sql.append((i > 0) ? ", " : "").append(lookupFields[i]);
		}
		sql.append(" FROM ").append(lookupTable).append(" WHERE ");
		for (int i = 0; i < lookupKeyFields.length; i++) {
			if (i > 0) {
				sql.append(" AND ");
			}
			sql.append(lookupKeyFields[i]).append("=?");
		}

		return sql.toString();
	}
	
	/**
	 * Splits each comma-separated property into an array. lookupKeyFields falls back to keyFields,
	 * and fields falls back to lookupFields, when its property is empty.
	 */
	class FieldsDescriptor {
		private String[] fields; // 要取得的字段名数组。
		private String[] keyFields; // 实际数据集Record中的主键字段名数组。
		private String[] lookupFields; // 要取得数据主表中的字段名数组。
		private String[] lookupKeyFields; // 数据主表的主键字段名数组。

		public FieldsDescriptor(String keyField, String lookupField, String lookupKeyField, String field) {
			String SEPERATORS = ",";
			// No trimming is done, so "a, b" yields " b" with a leading space.
			this.keyFields = keyField.split(SEPERATORS);
			this.lookupFields = lookupField.split(SEPERATORS);
			// 分析lookupKeyField中包含的字段
			if (StringUtils.isEmpty(lookupKeyField)) {
				this.lookupKeyFields = this.keyFields;
			} else {
				this.lookupKeyFields = lookupKeyField.split(SEPERATORS);
			}
			// 分析field中包含的字段
			if (StringUtils.isEmpty(field)) {
				this.fields = this.lookupFields;
			} else {
				this.fields = field.split(SEPERATORS);
			}
		}

		public String[] getFields() {
			return this.fields;
		}

		public String[] getKeyFields() {
			return this.keyFields;
		}

		public String[] getLookupFields() {
			return this.lookupFields;
		}

		public String[] getLookupKeyFields() {
			return this.lookupKeyFields;
		}
	}
	
	/**
	 * Holds one lookup's SQL, field arrays and cache mode. The TreeSet in afterLoadData orders
	 * these objects by sql.
	 */
	class LookupDescriptor {
		private String sql; // Lookup所使用的SQL语句。
		private FieldsDescriptor fieldsDescriptor; // 字段参数说明。
		private String cacheMode; // 缓存模式。

		public LookupDescriptor(FieldsDescriptor fieldsDescriptor, String sql, String cacheMode) {
			this.sql = sql;
			this.fieldsDescriptor = fieldsDescriptor;
			this.cacheMode = cacheMode;
		}

		public String getCacheMode() {
			return this.cacheMode;
		}

		public FieldsDescriptor getFieldsDescriptor() {
			return this.fieldsDescriptor;
		}

		public String getSql() {
			return this.sql;
		}
	}

}

/*
 * Fetches the next value of an Oracle sequence named by the caller and returns it as a string key.
 * The data source comes from the dataset, after unwrapping a DatasetWrapper. A connection for it
 * is taken from the current transaction, nextval is selected FROM DUAL, and the result set and
 * connection are closed in finally blocks.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.common.Transaction;
import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.KeyGenerator;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.db.DBDataset;
import com.brivavia.dorado.view.data.DatasetWrapper;

import java.sql.Connection;
import java.sql.ResultSet;

public class OracleSequenceKeyGenerator implements KeyGenerator {

	/**
	 * 获取主键生成的值。
	 * 
	 * @param dataset
	 *            当前的数据集。
	 * @param record
	 *            当前的记录集。
	 * @throws Exception
	 */
	public String getKey(Dataset dataset, ReadRecord record, String sequenceName) throws Exception {
		String dataSource = null;
		// If the dataset, or the wrapped one, is not a DBDataset, the cast fails silently and the
		// connection is requested with a null data source.
		try {
			DBDataset dbDataset = null;
			if (dataset instanceof DatasetWrapper) {
				dbDataset = (DBDataset)((DatasetWrapper) dataset).getWrappedDataset();
			} else {
				dbDataset = (DBDataset) dataset;
			}
			dataSource = dbDataset.getDataSource();
		} catch (ClassCastException e) {
			// ignore exception
		}

		String key = null;
		Transaction transaction = TransactionManager.getTransaction();
		Connection connection = transaction.getConnection(dataSource);
		try {
			ResultSet rs = connection.prepareCall("SELECT " + sequenceName + ".nextval FROM DUAL").executeQuery();
			try {
				if (rs.next()) key = rs.getString(1);
			} finally {
				rs.close();
			}
		} finally {
			connection.close();
		}
		return key;
	}

}

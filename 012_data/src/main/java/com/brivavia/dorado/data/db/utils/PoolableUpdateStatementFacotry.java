/*
 * commons-pool factory that prepares statements on the given connection, keyed by
 * StatementDescriptor. Keys that ask for generated keys get RETURN_GENERATED_KEYS. Destroying a
 * statement closes it, validation always passes, and activation and passivation do nothing.
 */
package com.brivavia.dorado.data.db.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class PoolableUpdateStatementFacotry implements KeyedPoolableObjectFactory {

	private Connection connection;
	
	public PoolableUpdateStatementFacotry(Connection connection) {
		this.connection = connection;
	}
	
	public Object makeObject(Object key) throws SQLException {
		// A key that is not a StatementDescriptor fails here with ClassCastException.
		StatementDescriptor sd = (StatementDescriptor) key;
		String sql = sd.getStatement();
		if (sd.isRetrieveGeneratedKey()) {
			return connection.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
		} else {
			return connection.prepareStatement(sql);
		}
	}

	public void destroyObject(Object key, Object object) throws SQLException {
		((PreparedStatement) object).close();
	}

	public boolean validateObject(Object key, Object ps) {
		return true;
	}

	public void activateObject(Object key, Object ps) {
	}

	public void passivateObject(Object key, Object ps) {
	}

}

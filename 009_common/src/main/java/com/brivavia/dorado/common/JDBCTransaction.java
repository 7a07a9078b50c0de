/*
 * Keeps one TransConnection per data source name and switches all of them between auto-commit and
 * one shared transaction. getConnection opens a connection on first use, sets auto-commit to match
 * the current mode, and registers this object as its listener. commit and rollback act on every
 * held connection and then return them to auto-commit. dispose rolls back, closes and forgets them
 * all.
 */
package com.brivavia.dorado.common;

import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.common.ds.TransConnection;
import com.brivavia.dorado.common.ds.TransConnectionListener;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * 用于实现对JDBC事务组织的类。
 * <p>
 * 注意：本类目前尚未完全实现JDBC事务管理所需的全部功能，诸如事务的隔离级别等尚不可用。
 * @see Transaction
 */
public class JDBCTransaction implements Transaction, TransConnectionListener {
	/**
	 * True between beginTransaction and the next commit or rollback; connections opened meanwhile
	 * start with auto-commit off.
	 */
	private boolean transactional;
	protected Map connections = new Hashtable();

	public synchronized Connection getConnection(String dataSourceName) throws Exception {
		if (StringHelper.isEmpty(dataSourceName)) {
			// An empty name falls back to the configured default data source, so both map to the
			// same cached connection.
			dataSourceName = Setting.getString("common.defaultDataSource");
		}

		TransConnection conn = (TransConnection) connections.get(dataSourceName);
		if (conn == null) {
			Connection rawConn = ConnectionHelper.getConnection(dataSourceName);
			rawConn.setAutoCommit(!transactional);
			conn = new TransConnection(dataSourceName, rawConn);
			conn.addTransConnectionListener(this);
			connections.put(dataSourceName, conn);
		}

		return conn;
	}
	
	public boolean inTransaction() {
		return transactional;
	}
	
	private void setAutoCommitAll(boolean autoCommit) throws Exception {
		Object[] conns = connections.values().toArray();
		for (int i=0; i<conns.length; i++) {
			TransConnection transConn = (TransConnection) conns[i];
			Connection conn = transConn.getConnection();
			conn.setAutoCommit(autoCommit);
		}
	}
	
	public synchronized void beginTransaction() throws Exception {
		// Any open transaction is rolled back first, so begin never nests and each call starts
		// over.
		rollback();
		setAutoCommitAll(false);
		transactional = true;
	}

	public synchronized void commit() throws Exception {
		if (transactional) {
			Object[] conns = connections.values().toArray();
			for (int i=0; i<conns.length; i++) {
				TransConnection transConn = (TransConnection) conns[i];
				Connection conn = transConn.getConnection();
				conn.commit();
			}
			// Auto-commit is restored only after every commit succeeds; if one throws, the flag
			// stays true.
			setAutoCommitAll(true);
			transactional = false;
		}
	}

	public synchronized void rollback() throws Exception {
		if (transactional) {
			Object[] conns = connections.values().toArray();
			for (int i=0; i<conns.length; i++) {
				TransConnection transConn = (TransConnection) conns[i];
				Connection conn = transConn.getConnection();
				conn.rollback();
			}
			setAutoCommitAll(true);
			transactional = false;
		}
	}
	
	public synchronized void dispose() {
		try {
			rollback();
			Object[] conns = connections.values().toArray();
			for (int i=0; i<conns.length; i++) {
				TransConnection transConn = (TransConnection) conns[i];
				Connection conn = transConn.getConnection();
				conn.close();
			}
			connections.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outside a transaction, a closed wrapper is dropped from the map and its raw connection is
	 * closed. During a transaction the call does nothing, so the connection stays held until
	 * commit, rollback or dispose.
	 */
	public synchronized void connectionClosed(TransConnection conn) {
		if (!transactional) {
			String name = conn.getName();
			Connection aconn = (Connection) connections.get(name);
			if (aconn == conn) {
				connections.remove(name);
			}
			try {
				conn.getConnection().close();
			} catch (SQLException e) {
				Log.error(e);
			}
		}
	}
}

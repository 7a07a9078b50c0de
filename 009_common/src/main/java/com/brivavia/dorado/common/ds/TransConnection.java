/*
 * Connection wrapper used inside a transaction. It forwards ordinary work (statements, metadata,
 * client info, catalog and schema) to the target connection but refuses calls that would end or
 * reshape the transaction. Its close only notifies registered listeners and leaves the target
 * open. The listener list is copy-on-write: add and remove replace the Vector under the object's
 * lock, while fireConnectionClosed walks whichever Vector it read, without locking. getConnection
 * exposes the target to whoever manages the transaction.
 */
package com.brivavia.dorado.common.ds;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

public class TransConnection implements Connection {
	/**
	 * Label given at construction; among the shown methods only getName reads it.
	 */
	private String name;
	private Connection connection;
	/**
	 * Null until the first listener is added; a published Vector is never changed in place, only
	 * replaced by a modified copy.
	 */
	private transient Vector listeners;

	public TransConnection(String name, Connection target) {
		this.name = name;
		this.connection = target;
	}

	public String getName() {
		return name;
	}

	public Connection getConnection() {
		return connection;
	}

	public int getHoldability() throws SQLException {
		return connection.getHoldability();
	}

	public int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}

	public void clearWarnings() throws SQLException {
		connection.clearWarnings();
	}

	/**
	 * Neither closes the target nor changes its state; isClosed keeps reporting the target's
	 * state, so it can still be false after this call. With no listeners it does nothing.
	 */
	public void close() throws SQLException {
		fireConnectionClosed(this);
	}

	/**
	 * Declared to throw SQLException, but IllegalStateException is unchecked, so callers that
	 * catch only SQLException will not catch it; the same holds for every refused method.
	 */
	public void commit() throws SQLException {
		throw new IllegalStateException(
				"Method \"commit()\" not supported on a connection from transaction!");
	}

	public void rollback() throws SQLException {
		throw new IllegalStateException(
				"Method \"rollback()\" not supported on a connection from transaction!");
	}

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	public boolean isClosed() throws SQLException {
		return connection.isClosed();
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public void setHoldability(int holdability) throws SQLException {
		connection.setHoldability(holdability);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		throw new IllegalStateException(
				"Method \"setTransactionIsolation(int)\" not supported on a connection from transaction!");
	}

	/**
	 * Auto-commit and isolation changes are refused, leaving the target's transaction settings as
	 * they are; getAutoCommit still reports the target's value.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		throw new IllegalStateException(
				"Method \"setAutoCommit(boolean)\" not supported on a connection from transaction!");
	}

	/**
	 * Read-only, catalog, holdability and schema changes go through to the target and stay on it
	 * after this wrapper is closed.
	 */
	public void setReadOnly(boolean readOnly) throws SQLException {
		connection.setReadOnly(readOnly);
	}

	public String getCatalog() throws SQLException {
		return connection.getCatalog();
	}

	public void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public SQLWarning getWarnings() throws SQLException {
		return connection.getWarnings();
	}

	/**
	 * Savepoints are refused as well, both creating and releasing them.
	 */
	public Savepoint setSavepoint() throws SQLException {
		throw new IllegalStateException(
				"Method \"setSavepoint()\" not supported on a connection from transaction!");
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new IllegalStateException(
				"Method \"releaseSavepoint(Savepoint)\" not supported on a connection from transaction!");
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new IllegalStateException(
				"Method \"rollback(Savepoint)\" not supported on a connection from transaction!");
	}

	/**
	 * Statements come straight from the target and are not wrapped, so closing the wrapper does
	 * not affect them.
	 */
	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public Map getTypeMap() throws SQLException {
		return connection.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		connection.setTypeMap(map);
	}

	public String nativeSQL(String sql) throws SQLException {
		return connection.nativeSQL(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return connection.prepareCall(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return connection
				.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		return connection.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return connection.prepareStatement(sql, resultSetType,
				resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.prepareStatement(sql, resultSetType,
				resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return connection.prepareStatement(sql, columnIndexes);
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw new IllegalStateException(
				"Method \"setSavepoint(String)\" not supported on a connection from transaction!");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return connection.prepareStatement(sql, columnNames);
	}

	/**
	 * The Vector is copied only when the listener is present, so removing an unknown listener
	 * leaves the current list untouched; contains compares with equals.
	 */
	public synchronized void removeTransConnectionListener(
			TransConnectionListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			Vector v = (Vector) listeners.clone();
			v.removeElement(listener);
			listeners = v;
		}
	}

	/**
	 * Adds each equal listener at most once; the copy, starting with capacity 2 on the first add,
	 * is published only when it changed.
	 */
	public synchronized void addTransConnectionListener(
			TransConnectionListener listener) {
		Vector v = listeners == null ? new Vector(2)
				: (Vector) listeners.clone();
		if (!v.contains(listener)) {
			v.addElement(listener);
			listeners = v;
		}
	}

	/**
	 * The field is read once into a local; since add and remove never change a published Vector, a
	 * listener that removes itself or adds another during connectionClosed does not alter this
	 * loop. An exception from a listener ends the loop and propagates out of close.
	 */
	protected void fireConnectionClosed(TransConnection connection) {
		if (this.listeners != null) {
			Vector listeners = this.listeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				TransConnectionListener listener = (TransConnectionListener) listeners
						.elementAt(i);
				listener.connectionClosed(connection);
			}
		}
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return connection.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return connection.createBlob();
	}

	public Clob createClob() throws SQLException {
		return connection.createClob();
	}

	public NClob createNClob() throws SQLException {
		return connection.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return connection.createSQLXML();
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return connection.createStruct(typeName, attributes);
	}

	public Properties getClientInfo() throws SQLException {
		return connection.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return connection.getClientInfo(name);
	}

	public boolean isValid(int timeout) throws SQLException {
		return connection.isValid(timeout);
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		connection.setClientInfo(properties);
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		connection.setClientInfo(name, value);
	}

	/**
	 * Wrapper queries go to the target, so unwrap returns the target's objects rather than this
	 * wrapper.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return connection.isWrapperFor(iface);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return connection.unwrap(iface);
	}

	/**
	 * abort and setNetworkTimeout are refused like the transaction calls.
	 */
	public void abort(Executor executor) throws SQLException {
		throw new IllegalStateException(
				"Method \"abort(Executor)\" not supported on a connection from transaction!");
	}

	public int getNetworkTimeout() throws SQLException {
		return connection.getNetworkTimeout();
	}

	public String getSchema() throws SQLException {
		return connection.getSchema();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		throw new IllegalStateException(
				"Method \"setNetworkTimeout(Executor, int)\" not supported on a connection from transaction!");
	}

	public void setSchema(String schema) throws SQLException {
		connection.setSchema(schema);
	}
}

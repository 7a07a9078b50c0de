/*
 * Gives each thread its own JDBCTransaction through a ThreadLocal, made on the first
 * getTransaction and kept until disposeTransaction disposes it.
 */
package com.brivavia.dorado.common;

/**
 * 用于管理数据库事务组织的类。
 */
public final class TransactionManager {
	public static final int TRANSACTION_NOT_SUPPORTED = 1;
	public static final int TRANSACTION_SUPPORTS = 5;
	public static final int TRANSACTION_REQUIRED = 10;
	public static final int TRANSACTION_REQUIRES_NEW = 20;
	private static ThreadLocal transactions = new ThreadLocal();

	private TransactionManager() {
	}

	public static final Transaction getTransaction() throws Exception {
		Transaction tx = (Transaction) transactions.get();
		if (tx == null) {
			tx = new JDBCTransaction();
			transactions.set(tx);
		}
		return tx;
	}

	public static final void disposeTransaction() {
		Transaction tx = (Transaction) transactions.get();
		if (tx != null) {
			tx.dispose();
			// Clearing the slot lets the next getTransaction on this thread start with a new
			// transaction.
			transactions.set(null);
		}
	}
}

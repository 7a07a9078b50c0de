/*
 * Pool key pairing SQL text with a generated-keys flag; equals and hashCode use both, so the same
 * SQL with different flags maps to separate pooled statements.
 */
package com.brivavia.dorado.data.db.utils;

import org.apache.commons.lang.ObjectUtils;

public class StatementDescriptor {
	private String statement;
	private boolean retrieveGeneratedKey;

	public StatementDescriptor(String statement) {
		this.statement = statement;
	}

	public StatementDescriptor(String statement, boolean retrieveGeneratedKey) {
		this(statement);
		this.retrieveGeneratedKey = retrieveGeneratedKey;
	}

	public String getStatement() {
		return statement;
	}

	public boolean isRetrieveGeneratedKey() {
		return retrieveGeneratedKey;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof StatementDescriptor)) return false;
		StatementDescriptor sd = (StatementDescriptor) obj;
		return ObjectUtils.equals(statement, sd.statement) && retrieveGeneratedKey == sd.retrieveGeneratedKey;
	}
	
	public int hashCode() {
		return new StringBuffer()
			.append(statement)
			.append("^")
			.append(retrieveGeneratedKey)
			.toString()
			.hashCode();
	}

	/**
	 * Changing the flag changes equality and hash, so it must not change while the descriptor is a
	 * key in a pool.
	 */
	public void setRetrieveGeneratedKey(boolean retrieveGeneratedKey) {
		this.retrieveGeneratedKey = retrieveGeneratedKey;
	}

}

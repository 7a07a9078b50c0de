/*
 * Declares the conversion of SQL text plus a parameter object into a VarSQL.
 */
package com.brivavia.dorado.jdbc.internal.sql;

public interface IVarSQLBuilder {

	public VarSQL build(final String sql,final Object parameter);
}

/*
 * Named column component that carries remarks and a JDBC type that can be read or replaced.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IJdbcColumn extends IComponent, IRemarksAble {
    IJdbcType getJdbcType();

    void setJdbcType(IJdbcType jdbcType);
}

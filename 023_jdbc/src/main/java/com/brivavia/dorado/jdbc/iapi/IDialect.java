/*
 * Database dialect hook that builds sequence, paging and count SQL, reports alias and subquery
 * ordering support, and maps JDBC types to SQL type codes.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IDialect {
    String sequenceSql(String sequenceName);

    String pageSql(String sql, int start, int limit);

    String countSql(String sql);

    boolean supportASWithTableAlias();

    boolean supportOrderInSubquery();

    int getSqlType(IJdbcType jdbcType);
}

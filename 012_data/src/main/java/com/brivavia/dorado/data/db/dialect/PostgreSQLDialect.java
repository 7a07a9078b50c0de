/*
 * Appends a PostgreSQL limit/offset clause to a query for page-based fetching.
 */
package com.brivavia.dorado.data.db.dialect;

public class PostgreSQLDialect extends DefaultDialect {
    public String getPagingSql(String sql, int pageSize, int pageIndex) {
    	// Page indexes start at 1: pageSize 20 with pageIndex 3 gives " limit 20 offset 40", while
    	// pageIndex 1 gives just " limit 20".
    	int offset = pageSize * (pageIndex - 1);
    	boolean hasOffset = pageIndex > 1;
        StringBuffer pageSql = new StringBuffer(sql.length() + 20);
        pageSql.append(sql);
        pageSql.append(hasOffset ? 
    		new StringBuffer().append( " limit " ).append( pageSize ).append( " offset " ).append( offset )
    		.toString() : 
			new StringBuffer().append( " limit " ).append( pageSize )
			.toString()
        );
        return pageSql.toString();
    }

	@Override
	public boolean supportsPagingSql() {
		return true;
	}
}

/*
 * Runs built SQL objects through a given DAO. Insert, update and delete return nothing, a plain
 * query returns Records, and a paged query returns a PageSQL.Result. The compiler picks the
 * overload from the static type of the SQL object, so a caller holding a broader type cannot reach
 * these methods.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.jdbc.iapi.sql.IDeleteSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IInsertSQL;
import com.brivavia.dorado.jdbc.iapi.sql.IUpdateSQL;
import com.brivavia.dorado.jdbc.iapi.sql.PageSQL;
import com.brivavia.dorado.jdbc.iapi.sql.QuerySQL;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public interface ISQLRunner {
    Log logger = LogFactory.getLog(ISQLRunner.class);

    void execute(IInsertSQL insertSQL, IJdbcDao jdbcDao);

    void execute(IUpdateSQL updateSQL, IJdbcDao jdbcDao);

    void execute(IDeleteSQL deleteSQL, IJdbcDao jdbcDao);

    Collection<Record> execute(QuerySQL querySQL, IJdbcDao jdbcDao);

    PageSQL.Result execute(PageSQL pageSQL, IJdbcDao jdbcDao);
}

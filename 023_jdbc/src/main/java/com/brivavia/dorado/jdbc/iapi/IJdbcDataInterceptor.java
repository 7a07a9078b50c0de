/*
 * Bridges data provider and resolver calls to JDBC. It exposes the DAO and the Spring transaction
 * manager it uses. It answers queries by parameter or by criteria for a given DataType, either
 * returning Records or filling a Page, and resolves a DataItems delta against criteria.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.data.provider.Criteria;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.data.resolver.DataItems;
import com.brivavia.dorado.data.type.DataType;
import com.brivavia.dorado.data.variant.Record;

import java.util.Collection;

import org.springframework.transaction.PlatformTransactionManager;

public interface IJdbcDataInterceptor {
    IJdbcDao getJdbcDao();

    PlatformTransactionManager getTransactionManager();

    Collection<Record> query(Object parameter, DataType dataType);

    Collection<Record> query(Object criteria, Criteria criteriaObject, String dataProvider, DataType dataType);

    void query(Page page, Object parameter, DataType dataType);

    void query(Page page, Object criteria, Criteria criteriaObject, String dataProvider, DataType dataType);

    Object resolve(DataItems delta, Object criteria);
}

/*
 * Supplies a DataSource together with the Spring transaction manager used alongside it.
 */
package com.brivavia.dorado.jdbc.iapi;

import javax.sql.DataSource;

import org.springframework.transaction.PlatformTransactionManager;

public interface IJdbcEnviroment {
    DataSource getDataSource();

    PlatformTransactionManager getTransactionManager();
}

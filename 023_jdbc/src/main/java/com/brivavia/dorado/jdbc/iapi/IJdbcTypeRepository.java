/*
 * Name-keyed registry of JDBC types; its logger field is implicitly static and shared by every
 * implementer.
 */
package com.brivavia.dorado.jdbc.iapi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public interface IJdbcTypeRepository extends IRepository<IJdbcType> {
    Log logger = LogFactory.getLog(IJdbcTypeRepository.class);
}

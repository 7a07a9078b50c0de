/*
 * Registry of JDBC models that also exposes a definition repository, plus a shared static logger.
 */
package com.brivavia.dorado.jdbc.iapi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public interface IModelRepository extends IRepository<IJdbcModel> {
    Log logger = LogFactory.getLog(IModelRepository.class);

    IDefinitionRepository getDefinitionRepository();
}

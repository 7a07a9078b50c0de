/*
 * Central engine that exposes the repositories for JDBC types, key generators and models, plus its
 * initializers. The logger field is implicitly static and final, so every implementer shares it.
 */
package com.brivavia.dorado.jdbc.iapi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public interface IJdbcEngine {
    Log logger = LogFactory.getLog(IJdbcEngine.class);

    IJdbcTypeRepository getJdbcTypeRepository();

    IKeyGeneratorRepository getKeyGeneratorRepository();

    IModelRepository getModelRepository();

    IJdbcInitializer[] getInitializers();
}

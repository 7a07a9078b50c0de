/*
 * Name-keyed registry of key generators; its logger field is implicitly static and shared by every
 * implementer.
 */
package com.brivavia.dorado.jdbc.iapi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public interface IKeyGeneratorRepository extends IRepository<IKeyGenerator> {
    Log logger = LogFactory.getLog(IKeyGeneratorRepository.class);
}

/*
 * Repository of ISqlType entries, with all storage behaviour inherited from AbstractRepository.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.sql.iapi.ISqlTypeRepository;
import com.brivavia.dorado.sql.iapi.model.ISqlType;

public class SqlTypeRepository extends AbstractRepository<ISqlType> implements ISqlTypeRepository {

}

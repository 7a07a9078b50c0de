/*
 * Data type definition that makes SqlDataType the implementation type of every object it
 * describes, set at construction.
 */
package com.brivavia.dorado.sql.intra.definition;

import com.brivavia.dorado.data.config.definition.DataTypeDefinition;
import com.brivavia.dorado.sql.iapi.model.SqlDataType;

/**
 * @see SqlDataType
 */
public class SqlDataTypeDefinition extends DataTypeDefinition {

	public SqlDataTypeDefinition() {
		this.setImplType(SqlDataType.class);
	}

}

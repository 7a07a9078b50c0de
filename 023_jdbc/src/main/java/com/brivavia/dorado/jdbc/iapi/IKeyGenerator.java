/*
 * Produces a new key for a table key column with the help of a DAO; IDENTITY is a predefined name
 * constant.
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.jdbc.iapi.model.TableKeyColumn;

public interface IKeyGenerator<T> extends INamed {
    String IDENTITY = "IDENTITY";

    T newKey(TableKeyColumn tableKeyColumn, IJdbcDao jdbcDao);
}

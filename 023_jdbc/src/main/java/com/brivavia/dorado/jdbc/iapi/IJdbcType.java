/*
 * Describes one named JDBC type: its java.sql type code, reading values from a ResultSet column or
 * from a raw object, and converting values for writing.
 */
package com.brivavia.dorado.jdbc.iapi;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IJdbcType extends INamed {

    int getSqlType();

    Object fromDB(ResultSet resultSet, String columnName) throws SQLException;

    Object fromDB(Object value);

    Object toDB(Object value);
}

/*
 * Sybase dialect that reports itself case-sensitive and maps one result-set column to a dataset
 * field. createField looks the field up by column name and adds a missing one only when create is
 * set. An existing field keeps its data type unless that type is 0, and metadata is copied only
 * onto DBField instances.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.utils.MetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SybaseDialect extends DefaultDialect {
	public boolean isCaseSensitive() {
		return true;
	}

	protected void createField(Dataset dataset, ResultSetMetaData rsmd, int i, boolean create) throws SQLException {
		String name = rsmd.getColumnName(i);

		DBField dbField = null;
		Field field = dataset.getField(name);
		if (field == null) {
			if (create) {
				field = dataset.addField(name);
				field.setLabel(rsmd.getColumnLabel(i));
				field.setDataType(parseDataType(rsmd.getColumnType(i),
						rsmd.getScale(i)));
				if (field instanceof DBField) {
					dbField = (DBField) field;
					dbField.setOriginField(rsmd.getColumnName(i));
					dbField.setSqlDataType(rsmd.getColumnType(i));
				}
			}
		} else {
			// A data type of 0 is refilled from the column's SQL type and scale; any other value
			// set earlier is kept.
			if (field.getDataType() == 0) {
				field.setDataType(parseDataType(rsmd.getColumnType(i), rsmd
						.getScale(i)));
			}
			if (field instanceof DBField) {
				dbField = (DBField) field;
				dbField.setSqlDataType(rsmd.getColumnType(i));
			}
		}

		// dbField stays null when the field is missing and create is false, or when the field is
		// not a DBField; in that case no nullability or properties are written.
		if (dbField != null) {
			dbField.setNullable(parseNullable(rsmd.isNullable(i)));

			MetaData properties = dbField.properties();
			properties.setInt("columnDisplaySize", rsmd.getColumnDisplaySize(i));
			properties.setInt("precision", rsmd.getPrecision(i));
			properties.setInt("scale", rsmd.getScale(i));
			properties.setBoolean("isAutoIncrement", rsmd.isAutoIncrement(i));
			properties.setBoolean("isCaseSensitive", rsmd.isCaseSensitive(i));
			properties.setBoolean("isCurrency", rsmd.isCurrency(i));
		}
	}
}

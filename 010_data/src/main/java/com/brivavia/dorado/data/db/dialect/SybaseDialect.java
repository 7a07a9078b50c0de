/*
 * Maps one JDBC result-set column onto a dataset field for Sybase, and reports names as
 * case-sensitive. createField either adds a missing field (when allowed) or updates an existing
 * one. It then copies nullability and column metadata into the field's properties when the field
 * is a DBField.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.utils.MetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Sybase数据库方言。
 */
public class SybaseDialect extends DefaultDialect {
	/**
	 * Returns true regardless of connection or column.
	 */
	public boolean isCaseSensitive() {
		return true;
	}

	/**
	 * Looks the field up by column name, not by label. When the field is absent and
	 * createMissingField is false, dbField stays null and the method changes nothing.
	 */
	protected void createField(Dataset dataset, ResultSetMetaData metaData,
			int columnIndex, boolean createMissingField) throws SQLException {
		String fieldName = metaData.getColumnName(columnIndex);

		Field field = dataset.getField(fieldName);
		DBField dbField = null;

		if (field == null) {
			if (createMissingField) {
				field = dataset.addField(fieldName);
				field.setLabel(metaData.getColumnLabel(columnIndex));
				field.setDataType(parseDataType(
						metaData.getColumnType(columnIndex),
						metaData.getScale(columnIndex)));
				// Only newly created DBFields get an origin field; an existing field keeps
				// whatever origin it already had.
				if (field instanceof DBField) {
					dbField = (DBField) field;
					dbField.setOriginField(metaData.getColumnName(columnIndex));
					dbField.setSqlDataType(metaData.getColumnType(columnIndex));
				}
			}
		} else {
			// 0 means the field's data type has not been set yet
			if (field.getDataType() == 0) {
				field.setDataType(parseDataType(
						metaData.getColumnType(columnIndex),
						metaData.getScale(columnIndex)));
			}
			// The SQL type is refreshed on every call, even when the logical data type was already
			// set, so it follows the current result set.
			if (field instanceof DBField) {
				dbField = (DBField) field;
				dbField.setSqlDataType(metaData.getColumnType(columnIndex));
			}
		}

		// Nullability and six metadata values are stored under fixed property keys such as
		// "precision" and "scale"; plain Field instances skip this step.
		if (dbField != null) {
			dbField.setNullable(parseNullable(metaData
					.isNullable(columnIndex)));
			MetaData properties = dbField.properties();
			properties.setInt("columnDisplaySize",
					metaData.getColumnDisplaySize(columnIndex));
			properties.setInt("precision", metaData.getPrecision(columnIndex));
			properties.setInt("scale", metaData.getScale(columnIndex));
			properties.setBoolean("isAutoIncrement",
					metaData.isAutoIncrement(columnIndex));
			properties.setBoolean("isCaseSensitive",
					metaData.isCaseSensitive(columnIndex));
			properties.setBoolean("isCurrency", metaData.isCurrency(columnIndex));
		}
	}
}

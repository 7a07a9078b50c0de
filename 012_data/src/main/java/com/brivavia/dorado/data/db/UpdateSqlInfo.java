/*
 * Holds the update and key field lists and four SQL strings (retrieve, delete, modify, insert)
 * used to write records, plus three mode codes numbered 1 to 3. The arrays are stored and returned
 * by reference, so callers share them with this object.
 */
package com.brivavia.dorado.data.db;

public class UpdateSqlInfo {
	public static final int MODE_INSERT = 1;
	public static final int MODE_MODIFY = 2;
	public static final int MODE_DELETE = 3;

	private String[] updateFields;
	private String[] keyFields;

	private String retrieveSql;
	private String deleteSql;
	private String modifySql;
	private String insertSql;

	public String[] getUpdateFields() {
		return updateFields;
	}

	public void setUpdateFields(String[] updateFields) {
		this.updateFields = updateFields;
	}

	public String[] getKeyFields() {
		return keyFields;
	}

	public void setKeyFields(String[] keyFields) {
		this.keyFields = keyFields;
	}

	public String getRetrieveSql() {
		return retrieveSql;
	}

	public void setRetrieveSql(String retrieveSql) {
		this.retrieveSql = retrieveSql;
	}

	public void setDeleteSql(String deleteSql) {
		this.deleteSql = deleteSql;
	}

	public String getDeleteSql() {
		return deleteSql;
	}

	public String getModifySql() {
		return modifySql;
	}

	public void setModifySql(String modifySql) {
		this.modifySql = modifySql;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}
}

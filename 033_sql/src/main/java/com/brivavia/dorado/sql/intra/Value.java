/*
 * Converts a raw value into SQL data plus a flag telling whether the value is literal SQL text
 * rather than a bound parameter.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.sql.iapi.ParameterSource;
import com.brivavia.dorado.sql.iapi.model.ISqlType;

public class Value {
	private boolean is_sql = false;	
	private Object data;
	
	
	public boolean isNull() {
		return data==null;
	}
	
	public Object getData() {
		return data;
	}
	
	public boolean isSql() {
		return is_sql;
	}
	
	/**
	 * For strings of two or more characters, ":age" reads parameter age (null if it is absent),
	 * "=abc" gives the plain value "abc", and anything else is SQL text. One-character strings are
	 * SQL text, and the empty string stays a value. Only non-SQL values pass through sqlType.toDB,
	 * and a null value gives isNull true.
	 */
	public static Value valueOf(Object value,ISqlType sqlType,ParameterSource parameterSource){
		Value v = new Value();
		
		if (value != null){
			Object paramObject = null;
			if (value instanceof String){
				String vStr = (String)value;
				
				if (vStr.length()>0){
					if (vStr.length()>1){
						if (vStr.charAt(0) == ':'){
							String paramName = vStr.substring(1);
							if (parameterSource.hasValue(paramName)){
								paramObject = parameterSource.getValue(paramName); 
							}
							else{
								paramObject = null;
							}
						}
						else if (vStr.charAt(0) == '='){
							paramObject = vStr.substring(1);
						}
						else{
							v.is_sql = true;
							paramObject = value;
						}
					}
					else{
						v.is_sql = true;
						paramObject = value;
					}
				}
				else{
					paramObject = value;
				}
			}
			else{
				paramObject = value;
			}
			
			if (!v.is_sql){
				if (sqlType != null){
					paramObject = sqlType.toDB(paramObject);
				}
			}
			v.data = paramObject;
		}
		
		return v;
	}
}

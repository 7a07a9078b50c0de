/*
 * Copies Oracle column comments into dataset field labels. This runs only when the context holds
 * the attribute named by DESIGNER_SERVICE_MODE and the dataset has an origin table. One prepared
 * statement is reused for every DBField, bound to the table name and that field's origin column. A
 * row found replaces the label; no row leaves the label unchanged.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.db.DBDataset;
import com.brivavia.dorado.data.db.DBField;
import com.brivavia.dorado.utils.StringHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class OracleColumnCommentUtil {
	private static final String DESIGNER_SERVICE_MODE="com.brivavia.dorado.desiger.ServiceForDesigner";
	
	/**
	 * 加载Oracle表或视图中的字段注释
	 * @param dataset
	 * @throws Exception
	 */
	public static void loadColumnComments(DBDataset dataset) throws Exception{
		DoradoContext context=DoradoContext.getContext();
		if(context.getAttribute(DESIGNER_SERVICE_MODE)!=null){	//只在设计时加载
			String table=dataset.getOriginTable();
			if(StringHelper.isNotEmpty(table)){
				// The connection comes from the dataset's own data source and is closed in the
				// finally block after the statement.
				Connection connection = ConnectionHelper.getConnection(dataset.getDataSource());
		        PreparedStatement ps = null;
		        try{
			        // USER_COL_COMMENTS covers only tables and views owned by the connected user,
			        // and names are compared exactly as passed.
			        ps = connection.prepareStatement("select comments from user_col_comments where comments is not null and table_name=? and column_name=?");	//查询字段注释
			        int count=dataset.getFieldCount();
			        for(int i=0;i<count;i++){
			        	Field field=dataset.getField(i);
			        	// Only DBField carries an origin column name; other fields keep their
			        	// labels.
			        	if(field instanceof DBField){
							ps.setString(1, table);
							ps.setString(2, ((DBField)field).getOriginField());
							ResultSet rs=ps.executeQuery();
							if (rs.next()) {
								field.setLabel(rs.getString("comments"));
							} 
							rs.close();
			        	}
			        }
			        ps.close();
		        }finally{
		            try{
		                if(ps!=null) ps.close();
		            }finally{
		                connection.close();
		            }
		        }
			}
		}
	}
}

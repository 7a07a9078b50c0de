/*
 * Copies database column comments into dataset field labels, but only when the designer service
 * attribute is present in the current context.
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

	public static void loadColumnComments(DBDataset dataset) throws Exception {
		DoradoContext context = DoradoContext.getContext();
		if (context.getAttribute("com.brivavia.dorado.desiger.ServiceForDesigner") == null) {
			return;
		}
		// Nothing is looked up when the dataset has no origin table.
		String table = dataset.getOriginTable();
		if (StringHelper.isNotEmpty(table)) {
			Connection con = null;
			PreparedStatement ps = null;
			try {
				con = ConnectionHelper.getConnection(dataset
						.getDataSource());
				ps = con
						.prepareStatement("select comments from user_col_comments where comments is not null and table_name=? and column_name=?");
				int fieldCount = dataset.getFieldCount();
				for (int i = 0; i < fieldCount; i++) {
					Field field = dataset.getField(i);
					// Only DBField instances have an origin column, so other fields keep their
					// labels.
					if (field instanceof DBField) {
						ps.setString(1, table);
						ps.setString(2, ((DBField) field).getOriginField());
						ResultSet rs = ps.executeQuery();
						// A column without a comment returns no row, and the field keeps its
						// existing label.
						if (rs.next()) {
							field.setLabel(rs.getString("comments"));
						}
						rs.close();
					}
				}
				ps.close();
			} finally {
				// The nested finally closes the connection even if closing the statement throws.
				try {
					if (ps != null) {
						ps.close();
					}
				} finally {
					if (con != null) {
						con.close();
					}
				}
			}
		}
	}
}

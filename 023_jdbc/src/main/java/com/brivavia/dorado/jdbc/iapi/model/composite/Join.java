/*
 * Describes one join between two tables through a join operator, a left and a right table, and the
 * column names on each side. The columns are held as two parallel arrays. No code here checks that
 * the arrays have equal length or pairs their entries.
 */
package com.brivavia.dorado.jdbc.iapi.model.composite;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.jdbc.iapi.model.AbstractComponent;

/**
 * 链接的模型实现类。<br>
 * 链接模型用来描述SelectStatement模型中多张数据表之间的链接关系。
 */
@XmlNode(definitionType = "com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition")
public class Join extends AbstractComponent {
	private String operator = Operator_Default;
	private String leftTable;
	/**
	 * Starts as an empty array rather than null, so a join with no columns set still returns an
	 * array. The setter stores exactly the array it is given, including null.
	 */
	private String[] leftColumns = new String[0];
	private String rightTable;
	private String[] rightColumns = new String[0];

	/**
	 * Comma-joined choice list for the IDE. The default, left outer join, is its second entry
	 * rather than its first.
	 */
	private static final String OperatorEnum = "inner join,left outer join,"
			+ "right outer join,full outer join";
	private static final String Operator_Default = "left outer join";

	/**
	 * 获取数据链接左边的表的名字。
	 * 
	 * @return 表名
	 */
	@IdeProperty(highlight = 1)
	public String getLeftTable() {
		return leftTable;
	}

	public void setLeftTable(String leftTableName) {
		this.leftTable = leftTableName;
	}

	/**
	 * 获取数据链接右边的表的名字。
	 * 
	 * @return 表名
	 */
	@IdeProperty(highlight = 1)
	public String getRightTable() {
		return rightTable;
	}

	public void setRightTable(String rightTableName) {
		this.rightTable = rightTableName;
	}

	/**
	 * 返回数据链接关系的操作类型。 <br>
	 * 可以取值:inner join | left outer join|right outer join|full outer join
	 * 
	 * @return 运算类型
	 */
	@ClientProperty(escapeValue = Operator_Default)
	@IdeProperty(highlight = 1, enumValues = OperatorEnum)
	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * 返回左侧表格中，参与连接运算的字段名数组。
	 * 
	 * @return 字段名数组
	 */
	@IdeProperty(highlight = 1)
	public String[] getLeftColumns() {
		// Returns the stored array itself, so any change a caller makes to its elements alters
		// this join.
		return leftColumns;
	}

	public void setLeftColumns(String[] leftColumnNames) {
		this.leftColumns = leftColumnNames;
	}

	/**
	 * 返回右侧表格中，参与连接运算的字段名数组。
	 * 
	 * @return 字段名数组
	 */
	@IdeProperty(highlight = 1)
	public String[] getRightColumns() {
		return rightColumns;
	}

	public void setRightColumns(String[] rightColumnNames) {
		this.rightColumns = rightColumnNames;
	}
}

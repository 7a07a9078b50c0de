package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

/**
 * 包含子列的列
 */
public abstract class ColumnGroup extends Column {

	/**
	 * Child columns, keyed by lower-cased name and also reachable by index.
	 */
	private ObjectCollection _columns = new ObjectList();

	public ColumnGroup(String name) {
		super(name);
	}

	/**
	 * 根据列的定义信息添加一个新的子列。
	 * 
	 * @param column
	 *            列的定义信息
	 * @return 已添加的列
	 */
	public Column addColumn(Column column) {
		// The lower-cased key makes getColumn(String) ignore case.
		_columns.add(column.getName().toLowerCase(), column);
		return column;
	}

	/**
	 * 根据名称添加一个新的子列。
	 * 
	 * @param name
	 *            列的名称
	 * @return 新添加的列
	 */
	public abstract Column addColumn(String name);

	/**
	 * 根据字段的定义信息添加一个新的子列。
	 * 
	 * @param field
	 *            字段的定义信息
	 * @return 已添加的列
	 */
	public Column addColumnByField(Field field) {
		// The subclass decides the concrete column type. Only the label is copied from the field.
		Column column = addColumn(field.getName());
		column.setLabel(field.getLabel());
		return column;
	}

	/**
	 * 返回指定索引位置的子列。
	 * 
	 * @param index
	 *            子列的索引位置
	 * @return 子列
	 */
	public Column getColumn(int index) {
		return (Column) _columns.get(index);
	}

	/**
	 * 返回指定名称的子列。
	 * 
	 * @param name
	 *            子列的名称
	 * @return 子列
	 */
	public Column getColumn(String name) {
		return (Column) _columns.get(name.toLowerCase());
	}

	/**
	 * 返回子列的数量。
	 * 
	 * @return 子列的数量
	 */
	public int getColumnCount() {
		return _columns.size();
	}

	/**
	 * 返回所有子列的集合。
	 * 
	 * @return 子列的集合
	 */
	public ObjectCollection columns() {
		return _columns;
	}

}

/*
 * Base table control holding an ordered, name-keyed list of columns and groups, plus header, row
 * and footer sizing. init walks the children of the table's XML node, creating or reusing a column
 * for each and recursing into group nodes. The concrete column and group classes come from
 * createColumn and createColumnGroup, which subclasses supply. initColumn is the per-node hook
 * that subclasses extend.
 */
package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.PlaceableDataControl;
import com.brivavia.dorado.view.control.Visible;

/**
 * Table控件。
 */
public abstract class Table extends PlaceableDataControl implements Visible {

	public static final String COLUMN_TYPE_BASE = "Column";
	public static final String COLUMN_TYPE_GROUP = "ColumnGroup";

	/**
	 * Keyed by lower-cased name. A column named "Price" is stored as "price" and found by
	 * getColumn("PRICE").
	 */
	private ObjectCollection _columns = new ObjectList();

	private int headerHeight;
	private int rowHeight;
	private int footerHeight;
	private boolean showHeader = true;
	private boolean showFooter;

	public Table(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);

		if (node != null) {
			XmlNode[] columnNodes = node.getChildren();
			int colcount = columnNodes.length;
			for (int i = 0; i < colcount; i++) {
				XmlNode columnNode = columnNodes[i];
				// Events children are skipped, so they never become columns.
				if ("Events".equals(columnNode.getName()))
					continue;
				String name = XmlConfigUtils.getNodeAttribute(columnNode,
						"name", context);
				// An existing column with the same name, in any letter case, is reused and only
				// re-initialised, so it keeps its type. For an existing group, the sub-column
				// nodes are not read.
				Column column = getColumn(name);
				if (column == null) {
					// Only a node named exactly Column becomes a plain column. Every other node
					// name, not just ColumnGroup, is treated as a group.
					if (COLUMN_TYPE_BASE.equals(columnNode.getName()))
						column = addColumn(name);
					else {
						column = addColumnGroup(name);
						// The group's children are built before initColumn runs on the group node
						// itself.
						initGroupColumn(context, (ColumnGroup) column,
								columnNode);
					}
				}
				initColumn(context, column, columnNode);
			}
		}
	}

	private void initGroupColumn(DoradoContext context,
			ColumnGroup parentGroup, XmlNode columnNode) throws Exception {
		XmlNode[] subColumnNodes = columnNode.getChildren();
		int subColumnCount = subColumnNodes.length;
		for (int i = 0; i < subColumnCount; i++) {
			XmlNode subColumnNode = subColumnNodes[i];
			if ("Events".equals(subColumnNode.getName()))
				continue;
			String subName = XmlConfigUtils.getNodeAttribute(subColumnNode,
					"name", context);
			// Inside a group only Column and ColumnGroup nodes are used, and other names are
			// ignored, unlike at the top level.
			if (COLUMN_TYPE_BASE.equals(subColumnNode.getName())) {
				Column subColumn = parentGroup.addColumn(subName);
				initColumn(context, subColumn, subColumnNode);
			} else if (COLUMN_TYPE_GROUP.equals(subColumnNode.getName())) {
				// A nested group is initialised before it is added to its parent and before its
				// children are read, which is the reverse of the top-level order.
				ColumnGroup group = createColumnGroup(subName);
				initColumn(context, group, subColumnNode);
				parentGroup.addColumn(group);
				initGroupColumn(context, group, subColumnNode);
			}
		}
	}

	protected abstract ColumnGroup createColumnGroup(String name);

	protected abstract Column createColumn(String name);

	/**
	 * Called once for each column or group node. DataTable overrides it to attach event handlers
	 * after this base call.
	 */
	protected void initColumn(DoradoContext context, Column column,
			XmlNode columnNode) throws LoadXmlPropertyException {
		column.init(context, columnNode);
	}

	/**
	 * 根据列的定义信息添加一个新的列。
	 * 
	 * @param column
	 *            列的定义信息
	 * @return 已添加的列
	 */
	public Column addColumn(Column column) {
		_columns.add(column.getName().toLowerCase(), column);
		return column;
	}

	/**
	 * 根据列名称添加一个新的列。
	 * 
	 * @param name
	 *            列名称
	 * @return 新添加的列
	 */
	public Column addColumn(String name) {
		// The concrete type comes from the subclass, such as EditableColumn for DataTable and
		// StaticColumn for StaticTable.
		Column column = createColumn(name);
		return addColumn(column);
	}

	/**
	 * 根据列组名称添加一个新的列组
	 * 
	 * @param name
	 *            列组名称
	 * @return 新添加的列组
	 */
	public ColumnGroup addColumnGroup(String name) {
		// Groups share the column list with plain columns, so getColumn and getColumnCount treat
		// them alike.
		ColumnGroup group = createColumnGroup(name);
		addColumn(group);
		return group;
	}

	/**
	 * 根据字段的定义信息添加一个新的列。
	 * 
	 * @param field
	 *            字段的定义信息
	 * @return 已添加的列
	 */
	public Column addColumnByField(Field field) {
		Column column = addColumn(field.getName());
		column.setLabel(field.getLabel());
		return column;
	}

	/**
	 * 返回指定索引位置的列。
	 * 
	 * @param index
	 *            列的索引位置
	 * @return 列
	 */
	public Column getColumn(int index) {
		return (Column) _columns.get(index);
	}

	/**
	 * 返回指定名称的列。
	 * 
	 * @param name
	 *            列的名称
	 * @return 列
	 */
	public Column getColumn(String name) {
		return (Column) _columns.get(name.toLowerCase());
	}

	/**
	 * 返回列的数量。
	 * 
	 * @return 列的数量。
	 */
	public int getColumnCount() {
		return _columns.size();
	}

	/**
	 * 返回所有列的集合。
	 * 
	 * @return 列的集合
	 */
	public ObjectCollection columns() {
		return _columns;
	}

	/**
	 * 返回是否显示表格的标题。
	 * 
	 * @return 是否显示表格的标题
	 */
	public boolean isShowHeader() {
		return showHeader;
	}

	/**
	 * 设置是否显示表格的标题。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param showHeader
	 *            是否显示表格的标题
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	/**
	 * 返回是否显示表格的底端。
	 * 
	 * @return 是否显示表格底端
	 */
	public boolean isShowFooter() {
		return showFooter;
	}

	/**
	 * 设置是否显示表格的底端。
	 * <p>
	 * 默认为<b>false</b>。
	 * </p>
	 * 
	 * @param showFooter
	 *            是否显示表格的底端
	 */
	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	/**
	 * 返回表格头部的高度。
	 * 
	 * @return 表格头部的高度
	 */
	public int getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * 设置表格头部的高度。
	 * 
	 * @param headerHeight
	 *            表头的高度
	 */
	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
	}

	/**
	 * 返回表格中每行的高度。
	 * 
	 * @return 表格中每行的高度
	 */
	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * 设置表格中每行的高度。
	 * 
	 * @param rowHeight
	 *            设置表格中每行的高度
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	/**
	 * 返回表格底端的高度。
	 * 
	 * @return 底端的高度
	 */
	public int getFooterHeight() {
		return footerHeight;
	}

	/**
	 * 设置表格底端的高度。
	 * 
	 * @param footerHeight
	 *            底端的高度
	 */
	public void setFooterHeight(int footerHeight) {
		this.footerHeight = footerHeight;
	}
}

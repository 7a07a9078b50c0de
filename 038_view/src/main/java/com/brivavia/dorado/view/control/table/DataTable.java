/*
 * Editable table control. It supplies EditableColumn and DataColumnGroup instances to the
 * column-building logic in Table. It also extends per-column initialisation so that an Events
 * child of a column or group node becomes named EventHandler objects on that column. The
 * constructor fixes the defaults of its display and editing flags, and for the smartweb2 client
 * type also a fixed width and height. The remaining methods are plain accessors; only
 * setShowFilterBar changes a second field.
 */
package com.brivavia.dorado.view.control.table;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.EventSupported;
import com.brivavia.dorado.view.ViewModel;

/**
 * 可编辑模式下的Table
 */
public class DataTable extends Table {

	/**
	 * simple滚动模式。
	 */
	public static final String SCROLLMODE_SIMPLE = "simple";

	/**
	 * record滚动模式。
	 */
	public static final String SCROLLMODE_RECORD = "record";

	/**
	 * Flags not assigned in the constructor keep Java defaults: readOnly, dynaRowHeight,
	 * showFilterBar, supportsFilterBar and rowDraggable start false, and fixedColumn and maxRow
	 * start at 0.
	 */
	private boolean readOnly;
	private boolean editable;
	private boolean confirmDelete;
	private boolean confirmCancel;
	private boolean supportsRangePaste;
	private boolean showIndicator;
	private boolean highlightSelection;
	private int fixedColumn;
	private boolean showHScrollBar;
	private boolean showVScrollBar;
	private int maxRow;
	private boolean dynaRowHeight;

	/**
	 * Expected to hold SCROLLMODE_SIMPLE or SCROLLMODE_RECORD, but setScrollMode stores any string
	 * as given. The default is SCROLLMODE_RECORD.
	 */
	private String scrollMode;
	private boolean supportsPropertiesWindow;
	private boolean localSort;
	private boolean showFilterBar;
	private boolean supportsFilterBar;
	private boolean columnDraggable;
	private boolean rowDraggable;
	private boolean supportsMouseWheel;
	private boolean allowInsertRecord;
	private boolean allowDeleteRecord;

	public DataTable(ViewModel viewModel, String id) {
		super(viewModel, id);
		this.editable = true;
		this.confirmCancel = true;
		this.confirmDelete = true;
		this.supportsRangePaste = false;
		this.showIndicator = true;
		this.highlightSelection = true;
		this.showHScrollBar = true;
		this.showVScrollBar = true;
		this.scrollMode = SCROLLMODE_RECORD;
		this.supportsPropertiesWindow = true;
		this.localSort = true;
		this.columnDraggable = true;
		this.supportsMouseWheel = true;
		this.allowInsertRecord = true;
		this.allowDeleteRecord = true;

		// smartweb2客户端使用固定的默认宽高
		if ("smartweb2".equals(viewModel.getClientType())) {
			// Sizes are passed as strings. Later setWidth or setHeight calls can still replace
			// them.
			setWidth("400");
			setHeight("200");
		}
	}

	/**
	 * Used by Table.addColumn(String) and so by Table.init, which makes each plain Column node an
	 * EditableColumn.
	 */
	protected Column createColumn(String name) {
		return new EditableColumn(name);
	}

	/**
	 * Table uses this for top-level and nested group nodes, so each group it creates from XML is a
	 * DataColumnGroup with its own event handlers.
	 */
	protected ColumnGroup createColumnGroup(String name) {
		return new DataColumnGroup(name);
	}

	protected void initColumn(DoradoContext context, Column column,
			XmlNode columnNode) throws LoadXmlPropertyException {
		// Base initialisation runs first and the Events child is read afterwards. Table also calls
		// this for group nodes, so groups get their handlers too.
		super.initColumn(context, column, columnNode);

		XmlNode[] eventNodes = null;
		XmlNode eventsNode = columnNode.getChild("Events");
		// A node without an Events child leaves eventNodes null, and nothing is added.
		if (eventsNode != null)
			eventNodes = eventsNode.getChildren();
		if (eventNodes != null) {
			for (int i = 0; i < eventNodes.length; i++) {
				XmlNode eventNode = eventNodes[i];
				// The script is the node content resolved by XmlConfigUtils with the current
				// context, and the handler name comes from the name attribute. The cast below
				// relies on the column implementing EventSupported, as EditableColumn and
				// DataColumnGroup do. In those classes, a later handler with the same name
				// replaces an earlier one.
				String script = XmlConfigUtils.getNodeContent(eventNode,
						context);
				EventHandler event = new EventHandler(eventNode
						.getAttribute("name"), script);
				((EventSupported) column).addEventHandler(event);
			}
		}
	}

	/**
	 * 返回表格内容是否是只读的，默认为<b>false</b>。
	 * 
	 * @return 表格的内容是否是只读的
	 */
	public boolean isReadOnly() {
		// readOnly and editable are separate flags, and neither setter changes the other.
		return readOnly;
	}

	/**
	 * 设置表格内容是否是只读的（默认为<b>false</b>）
	 * 
	 * @param readOnly
	 *            表格的内容是否是只读的
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 返回表格的内容是否可以编辑。
	 * 
	 * @return 表格的内容是否可以编辑
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 设置表格的内容是否可以编辑。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param editable
	 *            表格的内容是否可以编辑
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 返回删除一行记录时是否需要对用户进行提示。
	 * 
	 * @return 删除一行记录时是否需要对用户进行提示
	 */
	public boolean isConfirmDelete() {
		return confirmDelete;
	}

	/**
	 * 设置删除一行记录时是否需要对用户进行提示。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param confirmDelete
	 *            删除一行记录时是否需要对用户进行提示
	 */
	public void setConfirmDelete(boolean confirmDelete) {
		this.confirmDelete = confirmDelete;
	}

	/**
	 * 返回取消对表格的内容的修改时是否需要对用户进行提示
	 * 
	 * @return 取消对表格的内容的修改时是否需要对用户进行提示
	 */
	public boolean isConfirmCancel() {
		return confirmCancel;
	}

	/**
	 * 设置取消对表格的内容的修改时是否需要对用户进行提示
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param confirmCancel
	 *            取消对表格的内容的修改时是否需要对用户进行提示
	 */
	public void setConfirmCancel(boolean confirmCancel) {
		this.confirmCancel = confirmCancel;
	}

	/**
	 * 返回用户是否可以连续的进行多个单元格内容的粘贴操作。
	 * 
	 * @return 用户是否可以连续的进行多个单元格内容的粘贴操作
	 */
	public boolean isSupportsRangePaste() {
		return supportsRangePaste;
	}

	/**
	 * 设置用户是否可以连续的进行多个单元格内容的粘贴操作。
	 * <p>
	 * 默认为false。
	 * </p>
	 * 
	 * @param supportsRangePaste
	 *            用户是否可以连续的进行多个单元格内容的粘贴操作
	 */
	public void setSupportsRangePaste(boolean supportsRangePaste) {
		this.supportsRangePaste = supportsRangePaste;
	}

	/**
	 * 返回是否显示行上的标识符
	 * 
	 * @return 是否显示行上的标识符
	 */
	public boolean isShowIndicator() {
		return showIndicator;
	}

	/**
	 * 设置是否显示行上的标识符。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param showIndicator
	 *            是否显示行上的标识符
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	/**
	 * 返回是否为选中的记录加亮显示。
	 * 
	 * @return 是否为选中的记录加亮显示
	 */
	public boolean isHighlightSelection() {
		return highlightSelection;
	}

	/**
	 * 设置是否为选中的记录加亮显示。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param highlightSelection
	 *            是否为选中的记录加亮显示
	 */
	public void setHighlightSelection(boolean highlightSelection) {
		this.highlightSelection = highlightSelection;
	}

	/**
	 * 返回表格中最多可以显示的行数。
	 * <p>
	 * 默认为0。
	 * </p>
	 * 
	 * @return 表格中最多可以显示的行数
	 */
	public int getMaxRow() {
		return maxRow;
	}

	/**
	 * 设置表格中最多可以显示的行数。
	 * 
	 * @param maxRow
	 *            表格中最多可以显示的行数
	 */
	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	/**
	 * 返回是否显示水平滚动条。
	 * 
	 * @return 是否显示水平滚动条
	 */
	public boolean isShowHScrollBar() {
		return showHScrollBar;
	}

	/**
	 * 设置是否显示水平滚动条。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param showHScrollBar
	 *            是否显示水平滚动条
	 */
	public void setShowHScrollBar(boolean showHScrollBar) {
		this.showHScrollBar = showHScrollBar;
	}

	/**
	 * 返回是否显示竖直滚动条。
	 * 
	 * @return 是否显示竖直滚动条
	 */
	public boolean isShowVScrollBar() {
		return showVScrollBar;
	}

	/**
	 * 设置是否显示竖直滚动条。
	 * <p>
	 * 默认为<b>true</b>。
	 * </p>
	 * 
	 * @param showVScrollBar
	 *            是否显示竖直滚动条
	 */
	public void setShowVScrollBar(boolean showVScrollBar) {
		this.showVScrollBar = showVScrollBar;
	}

	/**
	 * 返回表格左侧固定的列数。
	 * 
	 * @return 表格左侧固定的列数
	 */
	public int getFixedColumn() {
		return fixedColumn;
	}

	/**
	 * 设置表格左侧固定的列数。
	 * <p>
	 * 默认为0。
	 * </p>
	 * 
	 * @param fixedColumn
	 *            表格左侧固定的列数
	 */
	public void setFixedColumn(int fixedColumn) {
		this.fixedColumn = fixedColumn;
	}

	public String getScrollMode() {
		return scrollMode;
	}

	public boolean isSupportsPropertiesWindow() {
		return supportsPropertiesWindow;
	}

	public boolean isLocalSort() {
		return localSort;
	}

	public void setScrollMode(String scrollMode) {
		this.scrollMode = scrollMode;
	}

	public void setSupportsPropertiesWindow(boolean supportsPropertiesWindow) {
		this.supportsPropertiesWindow = supportsPropertiesWindow;
	}

	public void setLocalSort(boolean localSort) {
		this.localSort = localSort;
	}

	public boolean isShowFilterBar() {
		return showFilterBar;
	}

	public boolean isSupportsFilterBar() {
		return supportsFilterBar;
	}

	public boolean isRowDraggable() {
		return rowDraggable;
	}

	public boolean isColumnDraggable() {
		return columnDraggable;
	}

	public boolean isSupportsMouseWheel() {
		return supportsMouseWheel;
	}

	public boolean isDynaRowHeight() {
		return dynaRowHeight;
	}

	/**
	 * 设置是否显示过滤栏，显示时同时开启对过滤栏的支持。
	 */
	public void setShowFilterBar(boolean showFilterBar) {
		// Turning the bar on also enables filter-bar support, but turning it off leaves support
		// unchanged. For example, setShowFilterBar(true) then setShowFilterBar(false) leaves
		// showFilterBar false and supportsFilterBar true.
		this.showFilterBar = showFilterBar;
		if (showFilterBar)
			supportsFilterBar = true;
	}

	public void setSupportsFilterBar(boolean supportsFilterBar) {
		// Support can be switched off on its own, even while showFilterBar is true.
		this.supportsFilterBar = supportsFilterBar;
	}

	public void setRowDraggable(boolean rowDraggable) {
		this.rowDraggable = rowDraggable;
	}

	public void setColumnDraggable(boolean columnDraggable) {
		this.columnDraggable = columnDraggable;
	}

	public void setSupportsMouseWheel(boolean supportsMouseWheel) {
		this.supportsMouseWheel = supportsMouseWheel;
	}

	public void setDynaRowHeight(boolean dynaRowHeight) {
		this.dynaRowHeight = dynaRowHeight;
	}

	/**
	 * Insert and delete permissions both default to true and are independent of readOnly and
	 * editable.
	 */
	public boolean isAllowInsertRecord() {
		return allowInsertRecord;
	}

	public void setAllowInsertRecord(boolean allowInsertRecord) {
		this.allowInsertRecord = allowInsertRecord;
	}

	public boolean isAllowDeleteRecord() {
		return allowDeleteRecord;
	}

	public void setAllowDeleteRecord(boolean allowDeleteRecord) {
		this.allowDeleteRecord = allowDeleteRecord;
	}
}

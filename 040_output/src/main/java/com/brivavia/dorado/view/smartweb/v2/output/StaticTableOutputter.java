/*
 * Renders a StaticTable control as plain HTML during the end section of the output cycle. The
 * start and register sections write nothing. doOutputEndSection wraps the table in one or two
 * scrolling divs, chosen by whether the user-agent contains "MSIE", and gets its columns from
 * prepareColumnList. It flattens the visible columns and column groups into leaf data columns,
 * then writes the header rows, one body row per dataset record and an optional footer. Each body
 * cell comes from outputDataColumn, which either evaluates the column's JEXL pattern against the
 * current record or formats the field value by its data type, using format prototypes cached in
 * the shared static map.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprContextHelper;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.control.table.Column;
import com.brivavia.dorado.view.control.table.StaticColumn;
import com.brivavia.dorado.view.control.table.StaticColumnGroup;
import com.brivavia.dorado.view.control.table.StaticTable;
import com.brivavia.dorado.view.control.table.Table;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;

import java.io.Writer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;

/**
 * 静态表格控件的页面输出类。
 * <p/>
 * 以原生Html构建而成。
 */
public class StaticTableOutputter extends AbstractPlaceableControlOutputter {
	private static DateFormat dateFormat;
	/**
	 * Holds DateFormat and NumberFormat prototypes keyed by their pattern string and shared by all
	 * instances. Hashtable synchronizes each get and put, and the getters hand out clones instead
	 * of the stored objects.
	 */
	private static Map formattors = new Hashtable(); // 格式化日期、数字的工具。

	/**
	 * 准备数据列。
	 *
	 * @param table 要输出的StaticTable控件。
	 * @return 构造好的List。
	 */
	protected List prepareColumnList(Table table) {
		List columns = new ArrayList();
		// Builds the columns from the dataset's fields only when the table defines none. For each
		// field, in order, it reuses the table column of the same name or creates one with
		// addColumnByField. fromDataset becomes true only once a field is seen. So a table with no
		// columns and no dataset, or with a dataset of zero fields, falls through to copying
		// table.columns() as they stand.
		boolean fromDataset = false;
		if (table.columns().size() == 0) {
			ViewDataset dataset = (ViewDataset) table.getDatasetInstance();
			if (dataset != null) {
				int fieldCount = dataset.getFieldCount();
				for (int i = 0; i < fieldCount; i++) {
					Field field = dataset.getField(i);
					String name = field.getName();
					Column column = table.getColumn(name);
					if (column == null) {
						column = table.addColumnByField(field);
					}
					columns.add(column);
					fromDataset = true;
				}
			}
		}
		if (!fromDataset) {
			ObjectCollection definedColumns = table.columns();
			int definedCount = definedColumns.size();
			for (int i = 0; i < definedCount; i++)
				columns.add(definedColumns.get(i));
		}
		return columns;
	}

	/**
	 * 获得DateFormat。
	 *
	 * @param format 日期格式化字符串。
	 * @return DateFormat。
	 */
	protected DateFormat getDateFormat(String format) {
		// Creates and caches a SimpleDateFormat the first time a pattern is asked for. It returns
		// a clone, so each caller formats with its own copy and never with the cached prototype.
		DateFormat formattor = (DateFormat) formattors.get(format);
		if (formattor == null) {
			formattor = new SimpleDateFormat(format);
			formattors.put(format, formattor);
		}
		return (DateFormat) formattor.clone();
	}

	/**
	 * 获得NumberFormat。
	 *
	 * @param format 数字格式化字符串。
	 * @return NumberFormat。
	 */
	protected NumberFormat getNumberFormat(String format) {
		// Same caching as getDateFormat, with DecimalFormat prototypes; each call returns its own
		// clone.
		NumberFormat formattor = (NumberFormat) formattors.get(format);
		if (formattor == null) {
			formattor = new DecimalFormat(format);
			formattors.put(format, formattor);
		}
		return (NumberFormat) formattor.clone();
	}

	/**
	 * Writes nothing; the whole table, wrapper divs included, is emitted in doOutputEndSection.
	 */
	public void doOutputStartSection(Writer writer, Object object,
									 ServletRequest request) throws Exception {
	}

	public void doOutputEndSection(Writer writer, Object object,
								   ServletRequest request) throws Exception {
		StaticTable table = (StaticTable) object;

		ViewDataset dataset = (ViewDataset) table.getDatasetInstance();
		// A missing user-agent header becomes an empty string, so the later indexOf("MSIE") checks
		// need no null test and pick the non-MSIE markup.
		String userAgent = ((HttpServletRequest) request).getHeader("user-agent");
		if (userAgent == null) {
			userAgent = "";
		}

		// For MSIE, a single div carries the style class plus the table's width, height and
		// scrolling. Other browsers get an outer div with the class and an inner div with the size
		// and scrolling. The closing code writes one or two </div> tags by the same test, so both
		// places must change together.
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write("<div");
			writer.write(HtmlHelper.tagProperty("class", table.getStyle()
					+ "Container"));
			writer.write(" style=\"");
			writer.write(HtmlHelper.styleProperty(table, "width"));
			writer.write(HtmlHelper.styleProperty(table, "height"));
			writer.write(HtmlHelper.styleProperty("overflow", "auto"));
			writer.write("\">");
		} else {
			writer.write("<div");
			writer.write(HtmlHelper.tagProperty("class", table.getStyle()
					+ "Container"));
			writer.write(">");

			writer.write("<div");
			writer.write(" style=\"");
			writer.write(HtmlHelper.styleProperty(table, "width"));
			writer.write(HtmlHelper.styleProperty(table, "height"));
			writer.write(HtmlHelper.styleProperty("overflow", "auto"));
			writer.write("\">");
		}

		// 输出table
		writer.write("<table");
		writer.write(HtmlHelper.tagProperty("id", table.getId()));
		writer.write(HtmlHelper.tagProperty("cellspacing", "0"));
		writer.write(HtmlHelper.tagProperty("cellpadding", "2"));
		writer.write(HtmlHelper.tagProperty("rules", "all"));
		writer.write(HtmlHelper.tagProperty("class", table.getStyle()));
		writer.write(" style=\"");
		// The table fills its scrolling container, which carries the control's real width and
		// height.
		writer.write(HtmlHelper.styleProperty("width", "100%"));
		writer.write(HtmlHelper.styleProperty("height", "100%"));
		writer.write("\">");

		// 准备数据
		List columns = this.prepareColumnList(table);
		// dataColumns holds the visible leaf columns in display order, and groupColumnDescriptors
		// maps each group to its count of visible sub-columns. groupColumnFound becomes true only
		// for a group with at least one visible sub-column, and that flag alone decides whether
		// the header has two rows.
		List dataColumns = new ArrayList();
		Map groupColumnDescriptors = new HashMap();
		boolean groupColumnFound = false;

		int count = columns.size();
		int i, j;

		// 准备数据列

			for (i = 0; i < count; i++) {
				Column column = (Column) columns.get(i);
				if (!column.isVisible()) {
					continue;
				}
				// Columns that are neither StaticColumn nor StaticColumnGroup are skipped here and
				// in the header. Example: A, then group G{B, hidden C, D} gives dataColumns A, B,
				// D, with G mapped to 2.
				if (column instanceof StaticColumn) {
					dataColumns.add(column);
				} else if (column instanceof StaticColumnGroup) {
					int subColumnCount = 0;
					ObjectCollection subColumns = ((StaticColumnGroup) column)
							.columns();
					for (j = 0; j < subColumns.size(); j++) {
						StaticColumn subColumn = (StaticColumn) subColumns.get(j);
						if (subColumn.isVisible()) {
							dataColumns.add(subColumn);
							subColumnCount += 1;
						}
					}
					if (subColumnCount > 0) {
						groupColumnFound = true;
						groupColumnDescriptors
								.put(column, new Integer(subColumnCount));
					}
				}
			}

		// 输出thead
		if (table.isShowHeader()) {
			writer.write("<thead><tr");
			writer.write(HtmlHelper.tagProperty("height", String.valueOf(table
					.getHeaderHeight())));
			writer.write(">");

			for (i = 0; i < count; i++) {
				Column column = (Column) columns.get(i);
				if (!column.isVisible()) {
					continue;
				}
				if (column instanceof StaticColumn) {
					StaticColumn staticColumn = (StaticColumn) column;
					// When any group exists, ungrouped columns span both header rows; in the
					// example, A gets rowSpan 2 while G gets colSpan 2.
					this.outputDataColumnHeader(writer, staticColumn,
							dataset, (groupColumnFound ? 2 : 1), userAgent);
				} else if (column instanceof StaticColumnGroup) {
					StaticColumnGroup columnGroup = (StaticColumnGroup) column;
					Integer subColumnCount = (Integer) groupColumnDescriptors
							.get(column);
					// A group with no visible sub-columns gets no header cell, matching its
					// absence from dataColumns.
					if (subColumnCount != null && subColumnCount.intValue() > 0) {
						this.outputGroupColumnHeader(writer, columnGroup,
								subColumnCount, userAgent);
					}
				}
			}
			writer.write("</tr>");

			// The second header row lists each visible group's visible sub-columns with rowSpan 1,
			// in the order they were added to dataColumns, so B and D sit under G.
			if (groupColumnFound) {
				writer.write("<tr");
				writer.write(HtmlHelper.tagProperty("height", String
						.valueOf(table.getHeaderHeight())));
				writer.write(">");
				for (i = 0; i < count; i++) {
					Column column = (Column) columns.get(i);
					if (column instanceof StaticColumnGroup) {
						StaticColumnGroup columnGroup = (StaticColumnGroup) column;
						if (columnGroup.isVisible()) {
							Integer subColumnCount = (Integer) groupColumnDescriptors
									.get(column);
							if (subColumnCount != null
									&& subColumnCount.intValue() > 0) {
								ObjectCollection subColumns = ((StaticColumnGroup) column)
										.columns();
								for (j = 0; j < subColumns.size(); j++) {
									StaticColumn subColumn = (StaticColumn) subColumns
											.get(j);
									if (subColumn.isVisible()) {
										this.outputDataColumnHeader(writer, subColumn,
												dataset, 1, userAgent);
									}
								}
							}
						}
					}
				}
				writer.write("</tr>");
			}
			writer.write("</thead>");
		}

		// 输出data rows
		writer.write("<tbody>");
		if (dataset != null) {
			// One JEXL context is created per render and reused for every cell; outputDataColumn
			// overwrites its record variable before each pattern evaluation.
			DoradoContext context = DoradoContext.getContext();
			JexlContext ctx = ExprContextHelper.createContext(context);
			// Rows are counted from 1, so the first row gets class Row, the second EvenRow, the
			// third Row again.
			int index = 1;
			// The loop moves the dataset's current record, and every cell reads its values from
			// that record, so outputDataColumn depends on the cursor position set here.
			for (dataset.moveFirst(); !dataset.isLast(); dataset.moveNext()) {
				writer.write("<tr");
				writer.write(HtmlHelper.tagProperty("height", "20"));
				if (index % 2 == 0)
					writer.write(HtmlHelper.tagProperty("class", "EvenRow"));
				else
					writer.write(HtmlHelper.tagProperty("class", "Row"));
				writer.write(">");

				// Body cells follow dataColumns, which holds only visible leaf columns, so each
				// row has as many cells as the leaf header cells.
				count = dataColumns.size();
				for (i = 0; i < count; i++) {
					StaticColumn column = (StaticColumn) dataColumns.get(i);
					this.outputDataColumn(writer, column, dataset, ctx,
							userAgent);
				}
				writer.write("</tr>");

				index += 1;
			}
		}
		writer.write("</tbody>");

		// 输出tfoot
		if (table.isShowFooter()) {
			writer.write("<tfoot><tr");
			writer.write(HtmlHelper.tagProperty("height", "20"));
			writer.write(">");

			// One footer cell per data column, in the same order as the body cells.
			count = dataColumns.size();
			for (i = 0; i < count; i++) {
				StaticColumn column = (StaticColumn) dataColumns.get(i);
				if (column.isVisible()) {
					this.outputDataColumnFooter(writer, column, userAgent);
				}
			}
			writer.write("</tr></tfoot>");
		}
		writer.write("</table>");

		// Closes the wrapper opened at the top: one div for MSIE, two otherwise.
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write("</div>");
		} else {
			writer.write("</div></div>");
		}

	}

	/**
	 * 输出一个数据列单元格。
	 *
	 * @param writer
	 * @param column
	 * @param dataset
	 * @param ctx
	 * @param userAgent
	 * @throws Exception
	 */
	protected void outputDataColumn(Writer writer, StaticColumn column,
									ViewDataset dataset, JexlContext ctx, String userAgent)
			throws Exception {
		// A hidden column writes no cell at all.
		if (!column.isVisible()) {
			return;
		}
		ViewField field = null;
		if (dataset != null) {
			field = (ViewField) dataset.getField(column.getField());
			// When the column has no alignment, the field's data type sets one on the column
			// object itself: codes 2 to 8 give right, 9 gives center, and other codes leave it
			// unset. Because setAlign changes the column, later cells and the footer keep that
			// alignment, and an explicitly set alignment is never replaced.
			if (field != null && column.getAlign() == null) {
				switch (field.getDataType()) {
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						column.setAlign("right");
						break;
					case 9:
						column.setAlign("center");
						break;
					default:
						break;
				}
			}
		}

		writer.write("<td");
		writer.write(HtmlHelper.tagProperty(column, "align"));
		writer.write(HtmlHelper.tagProperty(column, "valign"));
		// For MSIE the noWrap attribute is written; other browsers get an inline
		// white-space:nowrap style.
		if (column.isNoWrap()) {
			if (userAgent.indexOf("MSIE") >= 0) {
				writer.write(HtmlHelper.tagProperty(column, "noWrap"));
			} else {
				writer.write(" style=\"");
				writer.write(HtmlHelper.styleProperty("white-space", "nowrap"));
				writer.write("\"");
			}
		}
		writer.write(">");

		// 输出数据
		String content = null;
		String pattern = column.getPattern();
		// A non-empty pattern takes precedence over the field. The current record is exposed as
		// the variable record, and the expression result is turned into a string and escaped. Any
		// failure is printed and leaves content null, which ends up as a blank cell.
		if (StringHelper.isNotEmpty(pattern)) {
			ctx.getVars().put("record", dataset.getCurrent());
			try {
				Expression el = ExpressionFactory.createExpression(pattern);
				content = escapeHtml(StringHelper.toValidString(el.evaluate(ctx)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (field != null) {
			String fieldName = field.getName();
			// Types 4 and 5 are read as long with default pattern "0", so 1234567 prints as
			// 1234567, or as 1,234,567 under "#,##0". Types 6 to 8 are read as double with default
			// "0.00", so 3.14159 prints as 3.14.
			switch (field.getDataType()) {
				case 4:
				case 5:
					String format = field.getFormat();
					if (StringHelper.isEmpty(format)) {
						format = "0";
					}
					content = getNumberFormat(format).format(
							dataset.getLong(fieldName));
					break;
				case 6:
				case 7:
				case 8:
					format = field.getFormat();
					if (StringHelper.isEmpty(format)) {
						format = "0.00";
					}
					content = getNumberFormat(format).format(
							dataset.getDouble(fieldName));
					break;
				case 9:
					// A true value writes fixed font markup; false leaves content null and the
					// cell blank.
					boolean checked = dataset.getBoolean(fieldName);
					if (checked) {
						content = "<font face=Marlett size=2>a</font>";
					}
					break;
				case 10:
					// A null date leaves the cell blank; otherwise the field format or yyyy-MM-dd
					// is used.
					Date date = dataset.getDate(fieldName);
					if (date != null) {
						format = field.getFormat();
						if (StringHelper.isEmpty(format)) {
							format = "yyyy-MM-dd";
						}
						content = getDateFormat(format).format(date);
					}
					break;
				default:
					// Any other type is written as its string value, escaped.
					content = escapeHtml(dataset.getString(fieldName));
					break;
			}
		}
		// Null or empty content becomes a single space, so no cell is written empty.
		if (StringHelper.isEmpty(content)) {
			content = " ";
		}
		writer.write(content);
		writer.write("</td>");
	}

	/**
	 * Replaces < > & " and ' with entities and copies every other character; null stays null.
	 * Example: Tom's <b> becomes Tom&#39;s &lt;b&gt;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * 输出一个数据列头单元格。
	 *
	 * @param writer
	 * @param column
	 * @param dataset
	 * @param rowSpan
	 * @param userAgent
	 * @throws Exception
	 */
	protected void outputDataColumnHeader(Writer writer, StaticColumn column,
										  ViewDataset dataset, int rowSpan, String userAgent)
			throws Exception {
		writer.write("<td");
		writer.write(HtmlHelper.tagProperty("align", "center"));
		// The same no-wrap split is used in the group header and footer: the noWrap attribute for
		// MSIE, the white-space style below for the rest.
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write(HtmlHelper.tagProperty("noWrap", "true"));
		}
		writer.write(HtmlHelper.tagProperty("rowSpan", String
				.valueOf(rowSpan), "1"));
		writer.write(" style=\"");

		// 输出样式
		writer.write(HtmlHelper.styleProperty(column, "width", "0"));
		if (userAgent.indexOf("MSIE") < 0) {
			writer.write(HtmlHelper.styleProperty("white-space", "nowrap"));
		}

		writer.write("\">");

		// 输出列标题
		String label = column.getLabel();
		// The label falls back from the column's own label to the dataset field's label, and then
		// to the column's name.
		if (StringHelper.isEmpty(label) && dataset != null) {
			Field field = dataset.getField(column.getField());
			if (field != null) {
				label = field.getLabel();
			}
		}
		if (StringHelper.isEmpty(label)) {
			label = column.getName();
		}
		writer.write(label);

		writer.write("</td>");
	}

	/**
	 * 输出一个列组头单元格。
	 *
	 * @param writer
	 * @param columnGroup
	 * @param subColumnCount
	 * @param userAgent
	 * @throws Exception
	 */
	protected void outputGroupColumnHeader(Writer writer,
										   StaticColumnGroup columnGroup, int subColumnCount, String userAgent)
			throws Exception {
		writer.write("<td");
		writer.write(HtmlHelper.tagProperty("align", "center"));
		// colSpan is the group's visible sub-column count, so the group cell spans exactly the
		// leaf headers in the second row.
		writer.write(HtmlHelper.tagProperty("colSpan", String
				.valueOf(subColumnCount)));
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write(HtmlHelper.tagProperty("noWrap", "true"));
		}

		// 输出样式
		writer.write(" style=\"");
		if (userAgent.indexOf("MSIE") < 0) {
			writer.write(HtmlHelper.styleProperty("white-space", "nowrap"));
		}
		writer.write("\">");

		// 输出列标题
		String label = columnGroup.getLabel();
		// An empty group label falls back to the group's name.
		if (StringHelper.isEmpty(label)) {
			label = columnGroup.getName();
		}
		writer.write(label);

		writer.write("</td>");
	}

	/**
	 * 输出一个数据列尾单元格。
	 *
	 * @param writer
	 * @param column
	 * @param userAgent
	 * @throws Exception
	 */
	protected void outputDataColumnFooter(Writer writer,
										  StaticColumn column, String userAgent) throws Exception {
		writer.write("<td");
		writer.write(HtmlHelper.tagProperty(column, "align"));
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write(HtmlHelper.tagProperty("noWrap", "true"));
		}
		writer.write(" style=\"");

		writer.write(HtmlHelper.styleProperty(column, "width", "0"));
		if (userAgent.indexOf("MSIE") < 0) {
			writer.write(HtmlHelper.styleProperty("white-space", "nowrap"));
		}

		writer.write("\">");

		// 输出数据
		String content = column.getFooterValue();
		if (StringHelper.isEmpty(content)) {
			content = " ";
		}
		writer.write(content);

		writer.write("</td>");
	}

	/**
	 * No client-side script is registered for this control.
	 */
	public void doOutputRegisterSection(Writer writer, Object object,
										ServletRequest request) throws Exception {
	}

}

/*
 * Renders a StaticTable as an HTML table inside wrapper divs, all of it during the end section.
 * Columns come from the table's definitions or, when none are defined, from the dataset's fields.
 * They are then filtered to visible content, flattened into leaf data columns, and measured for
 * group depth and leaf counts, which drive the rowSpan and colSpan of the header rows. Body rows
 * walk the dataset once, formatting each cell by a JEXL pattern or by the field's type code, and
 * an optional footer follows. Number and date formats are cached in a static map shared by all
 * instances and handed out as clones.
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
import java.util.Stack;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;

public class StaticTableOutputter extends AbstractPlaceableControlOutputter {

	/**
	 * Format cache keyed only by the pattern text, shared by date and number lookups and by every
	 * instance; Hashtable synchronizes each get and put.
	 */
	private static Map formattors = new Hashtable();

	/**
	 * Builds the top-level column list. When the table defines no columns and has a dataset, one
	 * column per field is taken, reusing a column already named like the field and otherwise
	 * getting one from addColumnByField. In every other case, including a dataset with zero
	 * fields, the defined columns are copied in order, which gives an empty list when there are
	 * none.
	 */
	protected List prepareColumnList(Table table) {
		List columns = new ArrayList();
		boolean fromDataset = false;
		if (table.columns().size() == 0) {
			ViewDataset dataset = table.getDatasetInstance();
			if (dataset != null) {
				int fcount = dataset.getFieldCount();
				for (int i = 0; i < fcount; i++) {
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
		// fromDataset is set only inside the field loop, so it stays false when the dataset has no
		// fields.
		if (!fromDataset) {
			ObjectCollection definedColumns = table.columns();
			int dsize = definedColumns.size();
			for (int i = 0; i < dsize; i++) {
				columns.add(definedColumns.get(i));
			}
		}
		return columns;
	}

	/**
	 * Returns a clone of the cached SimpleDateFormat for this pattern, creating and caching it on
	 * first use; the clone gives each caller its own copy, since SimpleDateFormat keeps mutable
	 * state while formatting.
	 */
	protected DateFormat getDateFormat(String format) {
		DateFormat formattor = (DateFormat) formattors.get(format);
		if (formattor == null) {
			formattor = new SimpleDateFormat(format);
			formattors.put(format, formattor);
		}
		return (DateFormat) formattor.clone();
	}

	/**
	 * Same scheme as getDateFormat, but builds a DecimalFormat from the pattern and returns a
	 * clone of it.
	 */
	protected NumberFormat getNumberFormat(String format) {
		NumberFormat formattor = (NumberFormat) formattors.get(format);
		if (formattor == null) {
			formattor = new DecimalFormat(format);
			formattors.put(format, formattor);
		}
		return (NumberFormat) formattor.clone();
	}

	/**
	 * Writes nothing; the whole table is emitted in doOutputEndSection.
	 */
	@Override
	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
	}

	@Override
	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		// The object must be a StaticTable and the request an HttpServletRequest, or the casts
		// throw.
		StaticTable table = (StaticTable) object;
		ViewDataset dataset = table.getDatasetInstance();

		String userAgent = ((HttpServletRequest) request)
				.getHeader("user-agent");
		// A missing user-agent header becomes empty text, so every MSIE check below takes the
		// non-MSIE branch.
		if (userAgent == null) {
			userAgent = "";
		}
		writer.write("<div");
		writer.write(HtmlHelper.tagProperty("id", table.getId()));

		String style = HtmlHelper.stylePlacement(table, null, null);
		// For MSIE one div carries both the container class and the placement style with overflow
		// auto; other browsers get an outer div with the class and an inner div with the style,
		// which is why the closing tags at the end differ.
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write(HtmlHelper.tagProperty("class", table.getStyle()
					+ "Container"));
			writer.write(" style=\"");
			writer.write(style);
			writer.write(HtmlHelper.styleProperty("overflow", "auto"));
			writer.write("\">");
		} else {
			writer.write(HtmlHelper.tagProperty("class", table.getStyle()
					+ "Container"));
			writer.write(">");

			writer.write("<div");
			writer.write(" style=\"");
			writer.write(style);
			writer.write(HtmlHelper.styleProperty("overflow", "auto"));
			writer.write("\">");
		}
		writer.write("<table");
		writer.write(HtmlHelper.tagProperty("cellspacing", "0"));
		writer.write(HtmlHelper.tagProperty("cellpadding", "2"));
		writer.write(HtmlHelper.tagProperty("rules", "all"));
		writer.write(HtmlHelper.tagProperty("class", table.getStyle()));
		writer.write(" style=\"");
		writer.write(HtmlHelper.styleProperty("width", "100%"));
		writer.write(HtmlHelper.styleProperty("height", "100%"));
		writer.write("\">");

		// Order matters: filterColumnList can empty groups in place, and the leaf list,
		// descriptors and depth below must all see that filtered state.
		List columns = prepareColumnList(table);
		columns = filterColumnList(columns);

		// Holds the visible leaf columns in depth-first order, the same left-to-right order as
		// their header cells, so body and footer cells line up under them.
		List dataColumns = new ArrayList();
		prepareColumnList(dataColumns, columns);


		// Maps each group to its visible leaf count, later used as the group header's colSpan.
		Map groupColumnDescriptors = new HashMap();
		prepareGroupColumnDescriptors(groupColumnDescriptors, columns);
		// Header row count is the deepest chain of groups plus one: no groups gives 1, a group
		// holding only data columns gives 2, a group nested in another gives 3.
		int groupLevel = prepareColumnListLevel(columns,
				groupColumnDescriptors) + 1;
		if (table.isShowHeader()) {
			writer.write("<thead><tr");
			writer.write(HtmlHelper.tagProperty("height", String
					.valueOf(table.getHeaderHeight())));

			writer.write(">");

			System.out.println("groupLevel:" + groupLevel);
			// The first row holds every top-level group and data column; top-level data columns
			// get rowSpan groupLevel so they fill the full header height.
			outputFirstHeaderRow(groupColumnDescriptors, writer, columns, userAgent,
					dataset, groupLevel);
			if (groupLevel > 1) {
				writer.write("</tr>");

				// Each further row i writes the header cells sitting at depth i inside the
				// top-level groups.
				for (int i = 2; groupLevel > 1 && i < groupLevel + 1; i++) {
					writer.write("<tr");
					writer.write(HtmlHelper.tagProperty("height", String
							.valueOf(table.getHeaderHeight())));

					writer.write(">");

					for (int j = 0; j < columns.size(); j++) {
						Column column = (Column) columns.get(j);
						if (column instanceof StaticColumnGroup) {
							outputHeaderRow(groupColumnDescriptors, writer,
									(StaticColumnGroup) column, userAgent,
									dataset, i, groupLevel);
						}
					}
				}
			}
			// Closes the first row when groupLevel is 1, otherwise the last row opened by the
			// loop.
			writer.write("</tr>");
			writer.write("</thead>");
		}
		writer.write("<tbody>");
		if (dataset != null) {
			DoradoContext context = DoradoContext.getContext();
			// One JEXL context serves every cell; outputDataColumn rebinds its record variable
			// before each pattern evaluation.
			JexlContext ctx = ExprContextHelper.createContext(context);

			// index starts at 1, so the first row gets class Row, the second EvenRow, and so on
			// alternately.
			int index = 1;
			dataset.moveFirst();
			// Starts at moveFirst and advances with moveNext until isLast reports true.
			while (!dataset.isLast()) {
				writer.write("<tr");
				writer.write(HtmlHelper.tagProperty("height", "20"));
				if ((index % 2) == 0) {
					writer.write(HtmlHelper.tagProperty("class", "EvenRow"));
				} else {
					writer.write(HtmlHelper.tagProperty("class", "Row"));
				}
				writer.write(">");
				int count = dataColumns.size();
				for (int i = 0; i < count; i++) {
					StaticColumn column = (StaticColumn) dataColumns.get(i);
					outputDataColumn(writer, column, dataset, ctx, userAgent);
				}
				writer.write("</tr>");
				index++;
				dataset.moveNext();
			}
		}
		writer.write("</tbody>");

		if (table.isShowFooter()) {
			writer.write("<tfoot><tr");
			writer.write(HtmlHelper.tagProperty("height", "20"));
			writer.write(">");
			int count = dataColumns.size();
			for (int i = 0; i < count; i++) {
				StaticColumn column = (StaticColumn) dataColumns.get(i);
				if (column.isVisible()) {
					outputDataColumnFooter(writer, column, userAgent);
				}
			}
			writer.write("</tr></tfoot>");
		}

		writer.write("</table>");

		// Closes one div for MSIE and two otherwise, matching the wrappers opened at the start.
		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write("</div>");
		} else {
			writer.write("</div></div>");
		}
	}

	/**
	 * Writes the first header row in list order: visible data columns with rowSpan countLevel, and
	 * visible groups with colSpan equal to their leaf count; a group whose count is zero gets no
	 * cell. Every group in the filtered list has a descriptor entry, so the lookup finds one.
	 */
	private void outputFirstHeaderRow(Map groupColumnDescriptors, Writer writer,
			List columns, String userAgent, ViewDataset dataset,
			int countLevel) throws Exception {
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			if (column instanceof StaticColumn && column.isVisible()) {
				outputDataColumnHeader(writer, (StaticColumn) column, dataset,
						countLevel, userAgent);
			} else if (column instanceof StaticColumnGroup && column.isVisible()) {
				StaticColumnGroup group = ((StaticColumnGroup) column);
				Integer colCount = (Integer) groupColumnDescriptors.get(column);

				if (colCount.intValue() > 0) {
					System.out.print(group.getName() + ":");
					outputGroupColumnHeader(writer, group, colCount, userAgent);
				}
			}
		}
	}

	/**
	 * Writes the cells of header row outputLevel that fall inside one top-level group, whose
	 * direct children sit at depth 2. Children at the requested depth are written, data columns
	 * spanning the remaining countLevel - depth + 1 rows; deeper rows are reached through visible
	 * subgroups. Example with countLevel 3 and group G{a, H{b, c}}: row 2 writes a with rowSpan 2
	 * and H with colSpan 2, and row 3 descends into H to write b and c with rowSpan 1.
	 */
	private void outputHeaderRow(Map groupColumnDescriptors, Writer writer,
			StaticColumnGroup group, String userAgent, ViewDataset dataset,
			int outputLevel, int countLevel) throws Exception {
		int groupLevel = 2;
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column subcolumn = group.getColumn(i);
			if (groupLevel == outputLevel) {
				if (subcolumn instanceof StaticColumn && subcolumn.isVisible()) {
					outputDataColumnHeader(writer, (StaticColumn) subcolumn,
							dataset, countLevel - groupLevel + 1, userAgent);
				} else if (subcolumn instanceof StaticColumnGroup
						&& subcolumn.isVisible()) {
					StaticColumnGroup subgroup = (StaticColumnGroup) subcolumn;
					Integer colCount = (Integer) groupColumnDescriptors
							.get(subcolumn);

					if (colCount.intValue() > 0) {
						outputGroupColumnHeader(writer, subgroup, colCount,
								userAgent);
					}
				}
			} else {
				if (subcolumn instanceof StaticColumnGroup
						&& subcolumn.isVisible()) {
					StaticColumnGroup subGroup = (StaticColumnGroup) subcolumn;
					doOutputHeaderRow(groupColumnDescriptors, writer, subGroup,
							userAgent, dataset, groupLevel + 1, outputLevel,
							countLevel);
				}
			}

		}
	}

	/**
	 * Recursive step at depth groupLevel; unlike outputHeaderRow it descends only while groupLevel
	 * is below countLevel, so it never looks past the last header row.
	 */
	private void doOutputHeaderRow(Map groupColumnDescriptors, Writer writer,
			StaticColumnGroup group, String userAgent, ViewDataset dataset,
			int groupLevel, int outputLevel, int countLevel) throws Exception {
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column subcolumn = group.getColumn(i);
			if (groupLevel == outputLevel) {
				if (subcolumn instanceof StaticColumn && subcolumn.isVisible()) {
					outputDataColumnHeader(writer, (StaticColumn) subcolumn,
							dataset, countLevel - groupLevel + 1, userAgent);
				} else if (subcolumn instanceof StaticColumnGroup
						&& subcolumn.isVisible()) {
					StaticColumnGroup subgroup = (StaticColumnGroup) subcolumn;
					Integer colCount = (Integer) groupColumnDescriptors
							.get(subcolumn);
					if (colCount.intValue() > 0) {
						outputGroupColumnHeader(writer, subgroup, colCount,
								userAgent);
					}
				}
			} else {
				if (subcolumn instanceof StaticColumnGroup
						&& groupLevel < countLevel && subcolumn.isVisible()) {
					StaticColumnGroup subGroup = (StaticColumnGroup) subcolumn;
					doOutputHeaderRow(groupColumnDescriptors, writer, subGroup,
							userAgent, dataset, groupLevel + 1, outputLevel,
							countLevel);
				}
			}

		}
	}

	/**
	 * Matches direct children by name with equals, not by identity, and does not search nested
	 * groups.
	 */
	private boolean existColumn(StaticColumnGroup group, Column column) {
		boolean foundColumn = false;
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column subColumn = group.getColumn(i);
			if (subColumn.getName().equals(column.getName())) {
				return true;
			}
		}
		return foundColumn;
	}

	/**
	 * Keeps visible top-level data columns and visible groups that still hold visible content. A
	 * group with no visible content is emptied in place with removeAll and left out, so the change
	 * stays on the table's own group object. Invisible members stay inside kept groups, which is
	 * why later steps test isVisible again.
	 */
	private List filterColumnList(List columns) {
		List columnList = new ArrayList();
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			if (column.isVisible()) {
				if (column instanceof StaticColumn) {
					columnList.add(column);
				} else if (column instanceof StaticColumnGroup) {
					List subItems = doFilterColumnList((StaticColumnGroup) column);
					StaticColumnGroup group = (StaticColumnGroup) column;
					if (subItems.size() > 0) {
						for (int j = 0; j < subItems.size(); j++) {
							Column subColumn = (Column) subItems.get(j);
							boolean foundColumn = existColumn(group, subColumn);
							if (!foundColumn) {
								group.columns().remove(
										subColumn.getName().toLowerCase());
							}
						}
						if (group.getColumnCount() > 0) {
							columnList.add(column);
						}
					} else {
						group.columns().removeAll();
					}
				}
			}
		}
		return columnList;
	}

	/**
	 * Returns the visible data columns and non-empty visible subgroups directly inside group,
	 * pruning nested subgroups the same way filterColumnList prunes top-level ones.
	 */
	private List doFilterColumnList(StaticColumnGroup group) {
		List columnList = new ArrayList();
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column column = group.getColumn(i);
			if (column.isVisible()) {
				if (column instanceof StaticColumn) {
					columnList.add(column);
				} else if (column instanceof StaticColumnGroup) {
					List subItems = doFilterColumnList((StaticColumnGroup) column);
					StaticColumnGroup subgroup = (StaticColumnGroup) column;
					if (subItems.size() > 0) {
						for (int j = 0; j < subItems.size(); j++) {
							Column subColumn = (Column) subItems.get(j);
							boolean foundColumn = existColumn(subgroup,
									subColumn);
							if (!foundColumn) {
								subgroup.columns().remove(
										subColumn.getName().toLowerCase());
							}
						}
						if (subgroup.getColumnCount() > 0) {
							columnList.add(column);
						}
					} else {
						subgroup.columns().removeAll();
					}
				}
			}

		}
		return columnList;
	}

	/**
	 * Records for every top-level group, and through doprepareGroupColumnDescriptors for groups
	 * nested in any with a positive count, the number of visible leaf columns beneath it.
	 */
	private void prepareGroupColumnDescriptors(Map groupColumnDescriptors,
			List columns) {
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			if (column instanceof StaticColumnGroup) {
				StaticColumnGroup group = (StaticColumnGroup) column;
				int count = getColumnGroupSubItemCount(group);
				groupColumnDescriptors.put(column, new Integer(count));
				if (count > 0) {
					doprepareGroupColumnDescriptors(groupColumnDescriptors,
							group);
				}
			}
		}
	}

	/**
	 * Gives every nested group an entry, visible or not; only groups with a positive count are
	 * descended further.
	 */
	private void doprepareGroupColumnDescriptors(Map groupColumnDescriptors,
			StaticColumnGroup group) {
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column column = group.getColumn(i);
			if (column instanceof StaticColumnGroup) {
				StaticColumnGroup subGroup = (StaticColumnGroup) column;
				int count = getColumnGroupSubItemCount(subGroup);
				groupColumnDescriptors.put(column, new Integer(count));
				if (count > 0) {
					doprepareGroupColumnDescriptors(groupColumnDescriptors,
							subGroup);
				}
			}
		}
	}

	/**
	 * Counts visible data columns under group, adding visible subgroups' counts recursively; an
	 * invisible group contributes nothing even if its members are visible. Example: children x,
	 * hidden y and visible subgroup {z, w} give 1 + 2 = 3.
	 */
	private int getColumnGroupSubItemCount(StaticColumnGroup group) {
		int count = 0;
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column column = group.getColumn(i);
			if (column instanceof StaticColumn && column.isVisible()) {
				count++;
			} else if (column instanceof StaticColumnGroup && column.isVisible()) {
				StaticColumnGroup subGroup = (StaticColumnGroup) column;
				int subCount = getColumnGroupSubItemCount(subGroup);
				count += subCount;
			}
		}
		return count;
	}

	/**
	 * Collects the visible data columns into dataColumns, descending into
	 * visible column groups.
	 */
	private void prepareColumnList(List dataColumns, List columns) {
		for (int i = 0; i < columns.size(); i++) {
			doPrepareColumnList(dataColumns, (Column) columns.get(i));
		}
	}

	/**
	 * A hidden group hides everything inside it, since its members are never visited.
	 */
	private void doPrepareColumnList(List dataColumns, Column column) {
		if (column.isVisible()) {
			if (column instanceof StaticColumn) {
				dataColumns.add(column);
			} else if (column instanceof StaticColumnGroup) {
				StaticColumnGroup group = (StaticColumnGroup) column;
				for (int i = 0; i < group.getColumnCount(); i++) {
					doPrepareColumnList(dataColumns, group.getColumn(i));
				}
			}
		}
	}

	/**
	 * Returns the length of the deepest chain of visible groups with a positive leaf count, or 0
	 * when the list has none. Each top-level group seeds a fresh stack holding itself, and the
	 * recursion leaves the deepest chain beneath it on that stack.
	 */
	private int prepareColumnListLevel(List columns, Map groupColumnDescriptors) {
		int grouplevel = 0;
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			if (column instanceof StaticColumnGroup && column.isVisible()) {
				StaticColumnGroup group = (StaticColumnGroup) column;
				Integer subItemCount = (Integer) groupColumnDescriptors
						.get(column);
				if (subItemCount != null && subItemCount.intValue() > 0) {
					Stack stack = new Stack();
					stack.push(column);
					doPrepareColumnListLevel(stack, group,
							groupColumnDescriptors);
					grouplevel = stack.size() > grouplevel ? stack.size()
							: grouplevel;
					stack.clear();
				}
			}
		}
		return grouplevel;
	}

	/**
	 * Leaves on the stack, above the base entries present on entry, the deepest chain among
	 * group's qualifying subgroups. Each child chain is built on top of the best so far; if it is
	 * longer, the older chain between base and kept is removed so the new one slides down to base,
	 * otherwise the stack is cut back to kept. Example: T holds A and B, B holds C: after A the
	 * stack is [T, A]; B builds [T, A, B, C], 2 exceeds 1, so A is removed, leaving depth 3.
	 */
	private void doPrepareColumnListLevel(Stack stack,
			StaticColumnGroup group, Map groupColumnDescriptors) {
		int base = stack.size();
		for (int i = 0; i < group.getColumnCount(); i++) {
			Column column = group.getColumn(i);
			if (column instanceof StaticColumnGroup && column.isVisible()) {
				StaticColumnGroup subgroup = (StaticColumnGroup) column;
				Integer subItemCount = (Integer) groupColumnDescriptors
						.get(column);
				if (subItemCount != null && subItemCount.intValue() > 0) {
					int kept = stack.size();
					stack.push(column);
					doPrepareColumnListLevel(stack, subgroup,
							groupColumnDescriptors);
					if (stack.size() - kept > kept - base) {
						stack.subList(base, kept).clear();
					} else {
						stack.setSize(kept);
					}
				}
			}
		}
	}

	/**
	 * Writes one body cell for the current record, or nothing for a hidden column. Content comes
	 * from the column's JEXL pattern when set, otherwise from the field formatted by its type
	 * code.
	 */
	protected void outputDataColumn(Writer writer, StaticColumn column,
			ViewDataset dataset, JexlContext ctx, String userAgent)
			throws Exception {
		if (column.isVisible()) {
			ViewField field = null;
			if (dataset != null) {
				field = (ViewField) dataset.getField(column.getField());
				// The default alignment is stored on the column itself, so it is decided on the
				// first record and kept for later rows; an explicit align is never replaced.
				if (field != null && column.getAlign() == null) {
					// default alignment derived from the field's data type code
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
			if (column.isNoWrap()) {
				// MSIE gets the noWrap attribute; other browsers get the CSS white-space rule
				// instead.
				if (userAgent.indexOf("MSIE") >= 0) {
					writer.write(HtmlHelper.tagProperty(column, "noWrap"));
				} else {
					writer.write(" style=\"");
					writer.write(HtmlHelper.styleProperty("white-space",
							"nowrap"));
					writer.write("\"");
				}
			}

			writer.write(">");

			String content = null;
			String pattern = column.getPattern();
			if (StringHelper.isNotEmpty(pattern)) {
				// Binds the current record as record in the shared context; the expression is
				// parsed again for every cell.
				ctx.getVars().put("record", dataset.getCurrent());

				try {
					Expression el = ExpressionFactory
							.createExpression(pattern);
					content = escapeHtml(StringHelper.toValidString(el.evaluate(ctx)));
				} catch (Exception ex) {
					// A failing pattern is printed and leaves content null, so the cell falls back
					// to a blank.
					ex.printStackTrace();
				}
			} else {
				if (field != null) {
					String fieldName = field.getName();
					String format;
					switch (field.getDataType()) {
					// Codes 4 and 5 are read with getLong; the default pattern # prints digits
					// without grouping or decimals, so 1234 gives 1234.
					case 4:
					case 5:
						format = field.getFormat();
						if (StringHelper.isEmpty(format)) {
							format = "#";
						}
						content = getNumberFormat(format).format(
								dataset.getLong(fieldName));
						break;
					// Codes 6 to 8 are read with getDouble and default to 0.00, so 3.14159 gives
					// 3.14 and 0.5 gives 0.50.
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
					// Fixed font markup is written only when the value is true; false leaves
					// content null and the cell blank.
					case 9:
						if (dataset.getBoolean(fieldName)) {
							content = "<font face=Marlett size=2>a</font>";
						}
						break;
					case 10:
						Date date = dataset.getDate(fieldName);
						// A null date leaves the cell blank; otherwise the field's format, or
						// yyyy-MM-dd, is used.
						if (date != null) {
							format = field.getFormat();
							if (StringHelper.isEmpty(format)) {
								format = "yyyy-MM-dd";
							}
							content = getDateFormat(format).format(date);
						}
						break;
					// Every other code, including 2 and 3, is read as text and HTML-escaped;
					// formatted numbers and dates above are written without escaping.
					default:
						content = escapeHtml(dataset.getString(fieldName));
					}
				}
			}
			// Empty content becomes a single space so the cell is still written.
			if (StringHelper.isEmpty(content)) {
				content = " ";
			}
			writer.write(content);
			writer.write("</td>");
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;; null stays null, which the caller's empty check turns into a blank cell.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Writes a centered header cell with the given rowSpan. The label falls back from the column's
	 * label to the label of its dataset field, then to the column name.
	 */
	protected void outputDataColumnHeader(Writer writer, StaticColumn column,
			ViewDataset dataset, int rowSpan, String userAgent)
			throws Exception {
		writer.write("<td");
		writer.write(HtmlHelper.tagProperty("align", "center"));

		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write(HtmlHelper.tagProperty("noWrap", "true"));
		}

		writer.write(HtmlHelper.tagProperty("rowSpan", String.valueOf(rowSpan),
				"1"));

		writer.write(" style=\"");
		writer.write(HtmlHelper.styleProperty(column, "width", "0"));
		if (userAgent.indexOf("MSIE") < 0) {
			writer.write(HtmlHelper.styleProperty("white-space", "nowrap"));
		}
		writer.write("\">");
		String label = column.getLabel();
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
	 * Writes a centered group header whose colSpan is the group's visible leaf count, so it spans
	 * exactly the data columns beneath it; the label falls back to the group name.
	 */
	protected void outputGroupColumnHeader(Writer writer,
			StaticColumnGroup columnGroup, int subColumnCount, String userAgent)
			throws Exception {
		writer.write("<td");
		writer.write(HtmlHelper.tagProperty("align", "center"));
		writer
				.write(HtmlHelper.tagProperty("colSpan", String
						.valueOf(subColumnCount)));

		if (userAgent.indexOf("MSIE") >= 0) {
			writer.write(HtmlHelper.tagProperty("noWrap", "true"));
		}

		writer.write(" style=\"");
		if (userAgent.indexOf("MSIE") < 0) {
			writer.write(HtmlHelper.styleProperty("white-space", "nowrap"));
		}
		writer.write("\">");
		String label = columnGroup.getLabel();
		if (StringHelper.isEmpty(label)) {
			label = columnGroup.getName();
		}
		writer.write(label);
		writer.write("</td>");
	}

	/**
	 * Writes one footer cell aligned like its column; an empty footer value becomes a single
	 * space.
	 */
	protected void outputDataColumnFooter(Writer writer, StaticColumn column,
			String userAgent) throws Exception {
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
		String content = column.getFooterValue();
		if (StringHelper.isEmpty(content)) {
			content = " ";
		}
		writer.write(content);
		writer.write("</td>");
	}

	/**
	 * Writes nothing; the table needs no registration output.
	 */
	@Override
	public void doOutputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
	}

}

/*
 * Renders a data grid as a div and emits the script that configures the grid and builds its column
 * tree. The start and end sections open and close the div. The register section creates the grid
 * object, sets dataset, editing, display, scrolling, sorting, filtering, dragging and record
 * permissions, attaches grid events, then walks the top-level columns. Each editable column goes
 * through outputColumn, and each column group through outputColumnGroup, which adds its own
 * editable children beneath it. Script statements address the grid as __t, a top-level column or
 * group as __t1 and a group's child as __t2.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.table.Column;
import com.brivavia.dorado.view.control.table.ColumnGroup;
import com.brivavia.dorado.view.control.table.DataColumnGroup;
import com.brivavia.dorado.view.control.table.DataTable;
import com.brivavia.dorado.view.control.table.EditableColumn;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DataTableOutputter extends AbstractPlaceableControlOutputter {
	
	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataTable table = (DataTable) object;
		String namespace = table.getViewModel().getNamespace();
		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, table.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(table));
		// The style attribute is omitted when the placement string is empty.
		String tempStr = HtmlHelper.stylePlacement(table);
		if (StringHelper.isNotEmpty(tempStr)) {
			writer.write(" style=\"");
			writer.write(tempStr);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		writer.write("</div>");
	}
	
	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataTable table = (DataTable) object;
		outputCreateSection(writer, table, "DataTable");
		
		ViewModel viewModel = table.getViewModel();

		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, table, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"readOnly"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"editable",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"highlightSelection",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"confirmCancel",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"confirmDelete",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"supportsRangePaste",Boolean.FALSE));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"showHeader",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"showFooter"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"showIndicator",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"showHScrollBar",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"showVScrollBar",Boolean.TRUE));
		
				
		writer.write(JavaScriptHelper.scirptSetProperty(table,"headerHeight"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"rowHeight"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"footerHeight"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"fixedColumn"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"scrollMode","record"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"maxRow"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"dynaRowHeight"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"supportsPropertiesWindow",Boolean.TRUE));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"localSort",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"showFilterBar"));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"supportsFilterBar"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"columnDraggable",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"rowDraggable"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"supportsMouseWheel",Boolean.TRUE));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"allowInsertRecord",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(table,"allowDeleteRecord",Boolean.TRUE));
		
		writer.write(JavaScriptHelper.scirptSetProperty(table,"tag"));
		
		// Grid events are written before any column statement, so they attach to __t alone; each
		// column's events follow its own property statements.
		outputEvent(writer,table,"__t");
		
		// Every top-level column reuses the script variable __t1: each is declared again with var
		// just before its statements, which JavaScript permits, and a column's statements are all
		// written before the next declaration, so reuse does not mix columns.
		String varName = "__t1";
		ObjectCollection columns = table.columns();
		int count = columns.size();
		// For columns [editable "a", group "g" holding editable "b"], the output runs var
		// __t1=__t.addColumn("a"); and its settings, then var __t1=__t.addColumnGroup("g"); and
		// its settings, then var __t2=__t1.addColumn("b"); and its settings.
		for (int i = 0; i < count; i++) {
			Column column = (Column) columns.get(i);
			// Columns that are neither editable columns nor column groups are skipped and emit no
			// script.
			if (column instanceof EditableColumn) {
				outputColumn(writer, viewModel, (EditableColumn) column, varName, "__t");
			} else if (column instanceof ColumnGroup) {
				outputColumnGroup(writer, viewModel, (DataColumnGroup) column, varName, "__t");
			}
		}
	}

	/**
	 * Declares the column's variable from parentVarName.addColumn, with the column name in double
	 * quotes. It then sets display, data binding, layout, rendering, editing, drop-down, header,
	 * footer and filter properties on that variable and attaches the column's events. The same
	 * method serves grid-level columns (parent __t) and group children (parent __t1).
	 */
	private void outputColumn(Writer writer, ViewModel viewModel, EditableColumn column, String columnVarName, String parentVarName) throws Exception {
		writer.write("var ");
		writer.write(columnVarName);
		writer.write("=");
		writer.write(parentVarName);
		writer.write(".addColumn(\"");
		writer.write(column.getName());
		writer.write("\");");

		writer.write(JavaScriptHelper.scirptSetProperty(column, "label",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "visible",Boolean.TRUE,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "resizable",Boolean.TRUE,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "sortable",Boolean.TRUE,columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "field",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "readOnly",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "width",null,columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "align",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "noWrap",Boolean.TRUE,columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "rendererType",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "editorType",null,columnVarName));
		
		// The drop-down goes through scirptSetControl, which also receives the view model, rather
		// than scirptSetProperty.
		writer.write(JavaScriptHelper.scirptSetControl(viewModel, column,"dropDown",columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "toolTip",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "headerClickable",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(column, "footerValue",null,columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "filterable",Boolean.TRUE,columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "groupable",null,columnVarName));
		
		writer.write(JavaScriptHelper.scirptSetProperty(column, "tag",null,columnVarName));
		
		outputEvent(writer,column,columnVarName);
		
	}
	
	/**
	 * Declares the group's variable, sets its label, visibility, tooltip, header click and tag,
	 * and attaches its events before any children, so the group exists in the script before __t2
	 * columns are added to it. Only editable columns inside the group are written; any other
	 * child, including a nested group, emits nothing.
	 */
	private void outputColumnGroup(Writer writer, ViewModel viewModel, DataColumnGroup columnGroup, String columnVarName,String parentVarName) throws Exception {
		writer.write("var ");
		writer.write(columnVarName);
		writer.write("=");
		writer.write(parentVarName);
		writer.write(".addColumnGroup(\"");
		writer.write(columnGroup.getName());
		writer.write("\");");

		writer.write(JavaScriptHelper.scirptSetProperty(columnGroup, "label",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(columnGroup, "visible",Boolean.TRUE,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(columnGroup, "toolTip",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(columnGroup, "headerClickable",null,columnVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(columnGroup, "tag",null,columnVarName));
		
		outputEvent(writer,columnGroup,columnVarName);
		
		// Children reuse __t2 with the group's variable as parent, so every child written here is
		// added to this group.
		String varName = "__t2";
		ObjectCollection columns = columnGroup.columns();
		int count = columns.size();
		for (int i = 0; i < count; i++) {
			Object column = columns.get(i);
			if (column instanceof EditableColumn) {
				outputColumn(writer, viewModel, (EditableColumn) column, varName, columnVarName);
			}
		}
	}
}

/*
 * Renders a menu bar as an HTML table carrying its namespaced id, CSS class and placement style.
 * The register section writes script that creates the component and sets its menu reference,
 * showBorder, fitWidth, tag and events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.MenuBar;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class MenuBarOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		MenuBar menuBar = (MenuBar) object;
		String namespace = menuBar.getViewModel().getNamespace();
		writer.write("<table id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, menuBar.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(menuBar));
		String style = HtmlHelper.stylePlacement(menuBar);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		// The start section leaves the table open, and nothing is written inside it here.
		writer.write("</table>");
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
		MenuBar menuBar = (MenuBar) object;
		outputCreateSection(writer, menuBar, null, "null");

		ViewModel viewModel = menuBar.getViewModel();
		// The menu id is namespaced only when the view model has a control with that id; otherwise
		// it is written as given.
		writer.write(JavaScriptHelper.scirptSetControl(viewModel, menuBar, "menu"));
		// showBorder is emitted only when false, since true is its escape value.
		writer.write(JavaScriptHelper.scirptSetProperty(menuBar, "showBorder", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(menuBar, "fitWidth"));
		writer.write(JavaScriptHelper.scirptSetProperty(menuBar, "tag"));
		outputEvent(writer, menuBar, JavaScriptHelper.DEFAULT_VARNAME);
	}
}

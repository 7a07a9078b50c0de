/*
 * Renders a page pilot as a table carrying its read id, CSS class and optional placement style,
 * left open between the start and end sections. The register section creates the client object,
 * passing "PagePilot" where the other outputters here pass null. It then binds the dataset and
 * writes the paging properties and tag.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.PagePilot;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class PagePilotOutputter extends AbstractPlaceableControlOutputter {

	@Override
	public void doOutputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		PagePilot pilot = (PagePilot) obj;
		String namespace = pilot.getViewModel().getNamespace();

		writer.write("<table id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, pilot.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(pilot));
		String style = HtmlHelper.stylePlacement(pilot);
		// When the placement style is empty, the style attribute is left out entirely rather than
		// written as style="".
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write(">");
	}

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		writer.write("</table>");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		PagePilot pilot = (PagePilot) obj;
		outputCreateSection(writer, pilot, "PagePilot");

		ViewModel viewModel = pilot.getViewModel();
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, pilot,
				"dataset"));
		// pilotType, showPageInfo, showGotoButton and maxLink are each passed with an extra value:
		// link, true, true and 10. tag is passed by name only.
		writer.write(JavaScriptHelper.scirptSetProperty(pilot, "pilotType",
				"link"));
		writer.write(JavaScriptHelper.scirptSetProperty(pilot, "showPageInfo",
				Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(pilot,
				"showGotoButton", Boolean.TRUE));
		writer
				.write(JavaScriptHelper.scirptSetProperty(pilot, "maxLink",
						new Integer(10)));
		writer.write(JavaScriptHelper.scirptSetProperty(pilot, "tag"));
	}
}

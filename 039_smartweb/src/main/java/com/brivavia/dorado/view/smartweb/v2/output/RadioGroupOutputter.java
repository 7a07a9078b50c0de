/*
 * Renders a radio group as a single-cell table carrying its read id, name attribute, CSS class and
 * optional placement style. The start section leaves the cell open, and the end section closes
 * cell, row and table. Registration creates the client object, binds dataset and field, sets
 * value, read-only state, layout and the dropDown control, then attaches events to __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.RadioGroup;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class RadioGroupOutputter extends AbstractPlaceableControlOutputter {

	@Override
	public void doOutputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		RadioGroup radios = (RadioGroup) obj;
		String namespace = radios.getViewModel().getNamespace();

		writer.write("<table id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, radios.getId()));
		writer.write("\"");
		writer.write(HtmlHelper.tagProperty(radios, "name"));
		writer.write(HtmlHelper.cssClassName(radios));
		String style = HtmlHelper.stylePlacement(radios);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write("><tr><td>");
	}

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		writer.write("</td></tr></table>");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		RadioGroup radios = (RadioGroup) obj;
		outputCreateSection(writer, radios, null, "null");

		ViewModel viewModel = radios.getViewModel();
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, radios,
				"dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(radios, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(radios, "value"));
		writer.write(JavaScriptHelper.scirptSetProperty(radios, "readOnly"));
		// layout is written with flow as its extra value. dropDown goes through scirptSetControl,
		// which also takes the view model.
		writer.write(JavaScriptHelper.scirptSetProperty(radios, "layout", "flow"));
		writer.write(JavaScriptHelper.scirptSetControl(viewModel, radios,
				"dropDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(radios, "tag"));

		outputEvent(writer, radios, "__t");
	}
}

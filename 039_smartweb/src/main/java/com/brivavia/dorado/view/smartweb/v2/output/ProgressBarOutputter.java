/*
 * Renders a progress bar as a DIV with its read id, CSS class and optional placement style.
 * Registration creates the client object, binds dataset and field, and sets min, max, position,
 * text settings and tag. It then attaches events to __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.ProgressBar;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class ProgressBarOutputter extends AbstractPlaceableControlOutputter {

	@Override
	public void doOutputStartSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		ProgressBar progressBar = (ProgressBar) obj;
		String namespace = progressBar.getViewModel().getNamespace();

		writer.write("<DIV id=\"");
		writer
				.write(JavaScriptHelper.getReadId(namespace, progressBar
						.getId()));
		writer.write("\"");
		writer.write(HtmlHelper.cssClassName(progressBar));
		String style = HtmlHelper.stylePlacement(progressBar);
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
		writer.write("</DIV>");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		ProgressBar progressBar = (ProgressBar) obj;
		// The orientation is wrapped in double quotes to form a script string argument: vertical
		// becomes "vertical". A null orientation becomes the quoted text "null", because Java
		// string concatenation turns null into null.
		outputCreateSection(writer, progressBar, null,"\""+progressBar.getOrientation()+"\"");
		
		ViewModel viewModel = progressBar.getViewModel();
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, progressBar, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "min"));
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "max"));
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "position"));
		// showText is the only property here passed with an extra value, Boolean.TRUE.
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "showText", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "textPattern"));
		writer.write(JavaScriptHelper.scirptSetProperty(progressBar, "tag"));

		outputEvent(writer, progressBar, "__t");
	}

}

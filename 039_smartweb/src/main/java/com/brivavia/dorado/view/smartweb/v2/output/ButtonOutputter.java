/*
 * Writes a Button control as an HTML button element and registers its client-side object. The
 * start section opens the tag with an id from the view model's namespace, the CSS class and
 * placement style, and the end section closes it; the register section creates the client object
 * and sets its value, command, menu, push-down, tooltip, tag and event properties.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Button;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class ButtonOutputter extends AbstractPlaceableControlOutputter {
	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		Button button = (Button) object;
		String namespace = button.getViewModel().getNamespace();
		writer.write("<button id=\"");
		// The element id combines the view model's namespace with the button id through
		// JavaScriptHelper.
		writer.write(JavaScriptHelper.getReadId(namespace, button.getId()));
		writer.write("\" ");

		writer.write(HtmlHelper.cssClassName(button));
		String style = HtmlHelper.stylePlacement(button);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		writer.write("</button>");
	}

	public void doOutputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		Button button = (Button) object;
		outputCreateSection(writer, button, "Button");

		ViewModel viewModel = button.getViewModel();
		writer.write(JavaScriptHelper.scirptSetProperty(button, "value"));
		writer.write(JavaScriptHelper
				.scirptSetControl(viewModel, button, "command"));
		writer.write(JavaScriptHelper
				.scirptSetControl(viewModel, button, "menu"));
		writer.write(JavaScriptHelper.scirptSetProperty(button,
				"allowPushDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(button, "down"));

		// The disabled property is written only when the button is disabled, setting it to true on
		// the client object __t.
		if (button.isDisabled()) {
			writer.write("__t");
			writer.write(".disabled=");
			writer.write(String.valueOf(button.isDisabled()));
			writer.write(";");
		}

		writer.write(JavaScriptHelper.scirptSetProperty(button, "toolTip"));
		writer.write(JavaScriptHelper.scirptSetProperty(button, "tag"));

		// Event handlers are attached to the same client variable "__t" that the properties above
		// were set on.
		outputEvent(writer, button, "__t");
	}
}

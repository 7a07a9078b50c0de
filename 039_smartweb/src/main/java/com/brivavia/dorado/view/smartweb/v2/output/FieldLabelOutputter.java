/*
 * Renders a FieldLabel in two parts. The start and end sections wrap a `<label>` element whose id
 * is derived from the view model namespace and the control id; nothing is written between the
 * opening and closing tags by this class. The register section writes the client script that
 * creates the FieldLabel object. It binds the object to a dataset and field, then attaches its tag
 * and events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.FieldLabel;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * FieldLabel的 JavaScript加载器。
 * 
 */
public class FieldLabelOutputter extends AbstractPlaceableControlOutputter {

	/**
	 * @see AbstractPlaceableControlOutputter#doOutputStartSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputStartSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		FieldLabel label = (FieldLabel) resource;

		String namespace = label.getViewModel().getNamespace();

		writer.write("<label id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, label.getId()));
		writer.write("\"");
		// cssClassName supplies its own leading space, or nothing at all when the control has no
		// style name.
		writer.write(HtmlHelper.cssClassName(label));
		String style = HtmlHelper.stylePlacement(label);
		// The style attribute is left out entirely when placement yields no text, instead of
		// writing an empty `style=""`.
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}
		
		writer.write(">");
	}

	/**
	 * @see AbstractPlaceableControlOutputter#doOutputEndSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputEndSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		writer.write("</label>");
	}

	/**
	 * @see AbstractPlaceableControlOutputter#doOutputRegisterSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputRegisterSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		FieldLabel label = (FieldLabel) resource;

		outputCreateSection(writer, label, "FieldLabel");
		ViewModel viewModel = label.getViewModel();
		// The dataset is written through scirptSetDataset together with the view model, not as a
		// plain property like field and tag.
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, label,
				"dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(label, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(label, "tag"));
		outputEvent(writer, label, "__t");
	}

}

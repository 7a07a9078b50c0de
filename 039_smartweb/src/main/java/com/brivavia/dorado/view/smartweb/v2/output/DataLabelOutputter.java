/*
 * Renders a data label as an HTML label element and emits the script that binds it to a dataset
 * field. The start and end sections write the opening and closing label tags, with the namespaced
 * id, class and optional placement style on the opening tag. The register section creates the
 * script object, sets dataset, field and tag, then attaches events through __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.DataLabel;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DataLabelOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataLabel label = (DataLabel) object;
		String namespace = label.getViewModel().getNamespace();
		writer.write("<label id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, label.getId()));
		writer.write("\"");
		writer.write(HtmlHelper.cssClassName(label));
		// An empty placement string leaves the tag without a style attribute.
		String tempStr = HtmlHelper.stylePlacement(label);
		if (StringHelper.isNotEmpty(tempStr)) {
			writer.write(" style=\"");
			writer.write(tempStr);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		writer.write("</label>");
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataLabel dataLabel = (DataLabel) object;
		outputCreateSection(writer, dataLabel, "DataLabel");
		
		ViewModel viewModel = dataLabel.getViewModel();

		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, dataLabel, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataLabel,"field"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataLabel,"tag"));
		
		outputEvent(writer,dataLabel,"__t");
	}

}

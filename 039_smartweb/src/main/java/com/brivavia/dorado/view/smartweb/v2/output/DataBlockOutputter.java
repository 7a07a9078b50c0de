/*
 * Renders a data block control as a div and emits the script that binds it to a dataset and lays
 * out its records as blocks. The start section opens the div with the namespaced id, class and
 * optional placement style, and the end section closes it. The register section creates the script
 * object and sets its dataset, column count, block size, selection highlighting and tag, then
 * attaches events through __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.advance.DataBlock;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DataBlockOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataBlock dataBlock = (DataBlock) object;
		String namespace = dataBlock.getViewModel().getNamespace();
		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, dataBlock.getId()));
		writer.write("\" ");
		
		writer.write(HtmlHelper.cssClassName(dataBlock));
		// An empty placement string leaves the div without a style attribute.
		String tempStr = HtmlHelper.stylePlacement(dataBlock);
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
		DataBlock dataBlock = (DataBlock) object;
		outputCreateSection(writer, dataBlock, "DataBlock");
		
		ViewModel viewModel = dataBlock.getViewModel();

		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, dataBlock, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataBlock,"columnCount"));
		// blockWidth and blockHeight both pass the Integer 100 as their extra argument, and
		// highlightSelection passes true.
		writer.write(JavaScriptHelper.scirptSetProperty(dataBlock,"blockWidth", new Integer(100)));
		writer.write(JavaScriptHelper.scirptSetProperty(dataBlock,"blockHeight", new Integer(100)));
		writer.write(JavaScriptHelper.scirptSetProperty(dataBlock,"highlightSelection",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dataBlock,"tag"));
		
		outputEvent(writer,dataBlock,"__t");
	}

}

/*
 * Emits a dataset-backed drop-down's client setup as one inline script block written in the end
 * section, while the start and register sections write nothing. Inside the block the object is
 * created, its display, field-mapping and dataset settings are copied across, and its events are
 * bound to the "__t" script variable last.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.dropdown.DatasetDropDown;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DatasetDropDownOutputter extends AbstractComponentOutputter {
	@Override
	public void doOutputStartSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) {
	}

	@Override
	public void doOutputEndSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) throws Exception {
		writer.write("<script language=\"javascript\">\n");
		DatasetDropDown datasetDropDown = (DatasetDropDown) object;
		// No type name is passed here, unlike the "Dataset" and "DataTree" names the other
		// outputters give.
		outputCreateSection(writer, datasetDropDown, null);
		writer.write(JavaScriptHelper.scirptSetProperty(
				datasetDropDown, "fixed", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"autoDropDown"));
		writer.write(JavaScriptHelper
				.scirptSetProperty(datasetDropDown, "width"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"height"));
		// The dataset is written through the drop-down's view model rather than as a plain
		// property copy.
		writer.write(JavaScriptHelper.scirptSetDataset(
				datasetDropDown.getViewModel(), datasetDropDown, "dataset"));

		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"mapValue"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"valueField"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"labelField"));

		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"readFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"writeFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"visibleFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"showColumnHeader"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"startWithEmptyRecord"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown,
				"icon"));
		writer.write(JavaScriptHelper.scirptSetProperty(datasetDropDown, "tag"));
		// Events are the last statements before the script closes, so the closing tag must stay
		// the final write.
		outputEvent(writer, datasetDropDown, "__t");
		writer.write("</script>\n");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) {
	}
}

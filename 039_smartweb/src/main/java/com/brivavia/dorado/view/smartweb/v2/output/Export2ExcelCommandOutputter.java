/*
 * Writes the client script for an Export2ExcelCommand in the end section only; the start and
 * register sections come from AbstractRequestCommandOutputter. The script creates the command
 * object and sets its properties. It binds its dataset and template table by reference within the
 * command's view model, then appends frame, parameter and event script. No `<script>` tags are
 * written here.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.Export2ExcelCommand;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * Export2Excel Command 的JavaScript加载器。
 * 
 */
public class Export2ExcelCommandOutputter extends AbstractRequestCommandOutputter {

	public void doOutputEndSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		Export2ExcelCommand command = (Export2ExcelCommand) resource;

		outputCreateSection(writer, command, null);
		writer.write(JavaScriptHelper.scirptSetProperty(command, "disabled"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "path"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "method"));
		writer.write(JavaScriptHelper.scirptSetDataset(command.getViewModel(),
				command, "dataset"));
		writer.write(JavaScriptHelper.scirptSetControl(command.getViewModel(),
				command, "templateTable"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "maxRow"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "fileName"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "exportMode",
				"download"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "dataMode",
				"server-all"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "templateFile"));
		
		writer.write(JavaScriptHelper.scirptSetProperty(command, "tag"));

		// Frame, parameters and events follow the property setters, so each of them is emitted
		// after the command object has been created.
		outputFrame(writer, command);
		outputParameters(writer, command);
		outputEvent(writer, command, "__t");
	}
}

/*
 * Outputs a SubmitFormDatasetCommand, a component with no markup, entirely from the end section.
 * That section writes one inline script block that creates the client object, binds its dataset,
 * and sets action, method, target, tag and event handlers; the start and register sections write
 * nothing.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.SubmitFormDatasetCommand;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * SubmitFormDatasetCommand的输出器。
 */
public class SubmitFormDatasetCommandOutputter extends
		AbstractComponentOutputter {
	public void doOutputStartSection(Writer writer, Object controller,
			ServletRequest request) {
		// nothing to do...
	}

	public void doOutputEndSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		// The create and setter calls get their own script tag here because this component writes
		// nothing in the register section.
		writer.write("<script language=\"javascript\">\n");
		SubmitFormDatasetCommand cmd = (SubmitFormDatasetCommand) controller;
		outputCreateSection(writer, cmd, null);
		writer.write(JavaScriptHelper.scirptSetDataset(cmd.getViewModel(), cmd,
				"dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(cmd, "action"));
		writer.write(JavaScriptHelper.scirptSetProperty(cmd, "method"));
		writer.write(JavaScriptHelper.scirptSetProperty(cmd, "target"));
		writer.write(JavaScriptHelper.scirptSetProperty(cmd, "tag"));

		outputEvent(writer, cmd, "__t");
		writer.write("</script>\n");
	}

	public void doOutputRegisterSection(Writer writer, Object controller,
			ServletRequest request) {
	}
}

/*
 * Writes script in the end section that creates a request command, sets disabled, path and method,
 * binds its dataset, and sets parameterFields and tag. It then writes frame and parameter output
 * and attaches events to __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.RequestCommand;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class RequestCommandOutputter extends AbstractRequestCommandOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		RequestCommand command = (RequestCommand) obj;
		outputCreateSection(writer, command, null);

		writer.write(JavaScriptHelper.scirptSetProperty(command, "disabled"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "path"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "method"));

		writer.write(JavaScriptHelper.scirptSetDataset(command.getViewModel(),
				command, "dataset"));
		writer
				.write(JavaScriptHelper.scirptSetProperty(command,
						"parameterFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "tag"));
		outputFrame(writer, command);
		outputParameters(writer, command);

		outputEvent(writer, command, "__t");
	}
}

/*
 * Writes script in the end section that creates an RPC command and sets disabled, action, method,
 * async, showLoadingTip and tag. It then adds its parameters and attaches events to __t. The order
 * is creation, then properties, then parameters, then events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.RPCCommand;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class RPCCommandOutputter extends AbstractCommandOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		RPCCommand command = (RPCCommand) obj;
		outputCreateSection(writer, command, null);

		writer.write(JavaScriptHelper.scirptSetProperty(command, "disabled"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "action"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "method"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "async"));
		writer.write(JavaScriptHelper.scirptSetProperty(command,
				"showLoadingTip", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "tag"));
		outputParameters(writer, command);

		outputEvent(writer, command, "__t");
	}
}

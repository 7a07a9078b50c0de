package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.CommandQueue;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * The whole queue is written in the end section, with create, properties, commands, parameters and
 * events in that order.
 */
public class CommandQueueOutputter extends AbstractCommandOutputter {

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		CommandQueue cmd = (CommandQueue) object;
		outputCreateSection(writer, cmd, null);

		writer.write(JavaScriptHelper.scirptSetProperty(cmd, "disabled"));
		writer.write(JavaScriptHelper.scirptSetProperty(cmd, "tag"));

		List cmds = cmd.getCommands();
		int dcount = cmds.size();
		for (int i = 0; i < dcount; i++) {
			// Each id is written bare, not quoted, so the script receives the command's variable
			// (its namespaced id) rather than a string literal. An empty list adds no addCommand calls.
			String commandId = (String) cmds.get(i);

			writer.write("__t");
			writer.write(".addCommand(");
			writer.write(JavaScriptHelper.getReadId(cmd.getViewModel().getNamespace(), commandId));
			writer.write(");");
		}
		
		outputParameters(writer, cmd);
		
		outputEvent(writer,cmd,"__t");
	}


}

/*
 * Writes script only in the end section. It creates the query command, binds its condition and
 * query datasets, and sets its flags, query mode and tag. It then adds parameters and attaches
 * events to __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.QueryCommand;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * 查询命令客户端输出器。
 */
public class QueryCommandOutputter extends AbstractCommandOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		QueryCommand command = (QueryCommand) obj;
		outputCreateSection(writer, command, null);

		writer.write(JavaScriptHelper.scirptSetDataset(command.getViewModel(),
				command, "conditionDataset"));
		writer.write(JavaScriptHelper.scirptSetDataset(command.getViewModel(),
				command, "queryDataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "disabled"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "async"));
		// showLoadingTip and queryMode are passed with the extra values TRUE and flush next to
		// their names.
		writer.write(JavaScriptHelper.scirptSetProperty(command,
				"showLoadingTip", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "queryMode",
				"flush"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "tag"));
		outputParameters(writer, command);

		outputEvent(writer, command, "__t");
	}
}

/*
 * Generates the script for an update command in its end section. It emits the create section, a
 * series of property setters, one dataset-info block per entry, the parameters and the event
 * bindings, all against the script variable "__t".
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.TransactionManager;
import com.brivavia.dorado.view.control.command.DatasetInfo;
import com.brivavia.dorado.view.control.command.UpdateCommand;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public class UpdateCommandOutputter extends AbstractCommandOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		UpdateCommand command = (UpdateCommand) object;
		this.outputCreateSection(writer, command, null);

		writer.write(JavaScriptHelper.scirptSetProperty(command, "disabled"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "action"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "async"));
		writer.write(JavaScriptHelper.scirptSetProperty(command,
				"showLoadingTip", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "method"));
		writer.write(JavaScriptHelper.scirptSetProperty(command,
				"alwaysPerform"));
		// transactionMode is given the TRANSACTION_REQUIRED constant as its extra argument, boxed
		// as an Integer.
		writer.write(JavaScriptHelper.scirptSetProperty(command,
				"transactionMode", new Integer(TransactionManager.TRANSACTION_REQUIRED)));
		writer.write(JavaScriptHelper.scirptSetProperty(command,
				"reduceReturnInfo"));
		writer.write(JavaScriptHelper.scirptSetProperty(command, "tag"));
		outputDatasetInfos(writer, command);
		outputParameters(writer, command);
		outputEvent(writer, command, "__t");
	}

	/**
	 * getDatasetInfos must not return null, because size() is called on the result directly; an
	 * empty list writes nothing.
	 */
	private void outputDatasetInfos(Writer writer, UpdateCommand command)
			throws IOException, Exception {
		String infoVarName = "__f";
		@SuppressWarnings("rawtypes")
		List dis = command.getDatasetInfos();
		int dcount = dis.size();
		for (int i = 0; i < dcount; i++) {
			DatasetInfo datasetInfo = (DatasetInfo) dis.get(i);
			// For dataset "dsA" and scope "all", each pass emits var __f=__t.addDatasetInfo("dsA",
			// "all");. Redeclaring __f with var is legal in JavaScript, so the three setters below
			// always act on the info just added.
			writer.write("var ");
			writer.write(infoVarName);
			writer.write("=");
			writer.write("__t");
			writer.write(".addDatasetInfo(\"");
			writer.write(datasetInfo.getDataset());
			writer.write("\", \"");
			writer.write(datasetInfo.getSubmitScope());
			writer.write("\");");
			writer.write(JavaScriptHelper.scirptSetProperty(datasetInfo,
					"flushDataOnSuccess", Boolean.FALSE, infoVarName));
			writer.write(JavaScriptHelper.scirptSetProperty(datasetInfo,
					"clearSelectionOnSuccess", Boolean.FALSE, infoVarName));
			writer.write(JavaScriptHelper.scirptSetProperty(datasetInfo,
					"deleteSelectionOnSuccess", Boolean.FALSE, infoVarName));
		}
	}
}

/*
 * Writes JavaScript that copies a command's parameters onto the client object held in the script
 * variable __t, with one addParameter call per parameter carrying its name, data type and escaped
 * string value.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.view.control.command.Command;

import java.io.IOException;
import java.io.Writer;

public abstract class AbstractCommandOutputter extends
		AbstractControlOutputter {

	protected void outputParameters(Writer writer, Command command)
			throws IOException {

		String paramVarName = "__p";
		ParameterSet params = command.parameters();
		int pcount = params.count();
		// When the command has no parameters nothing is written, so the __p variable is not
		// declared at all.
		if (pcount > 0) {
			writer.write("var ");
			writer.write(paramVarName);
			writer.write("=");
			writer.write("__t");
			writer.write(".parameters();");

			for (int i = 0; i < pcount; i++) {
				String name = params.indexToName(i);

				writer.write(paramVarName);
				writer.write(".addParameter(\"");
				writer.write(name);
				writer.write("\",");
				writer.write(String.valueOf(params.getDataType(i)));
				writer.write(").setValue(\"");
				writer.write(JavaScriptHelper.escapeJavaScript(params
						.getString(i)));
				writer.write("\");");
			}
		}
	}

}

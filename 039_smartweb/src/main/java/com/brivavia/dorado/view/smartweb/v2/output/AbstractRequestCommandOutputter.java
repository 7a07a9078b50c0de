/*
 * Writes script that takes the command's frame from __t into the variable __f. It then sets nine
 * frame properties on it, from target through statusbar, each through scirptSetProperty, which is
 * given the Frame and the property name.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.command.AbstractRequestCommand;
import com.brivavia.dorado.view.control.command.Frame;

import java.io.IOException;
import java.io.Writer;

public abstract class AbstractRequestCommandOutputter extends
		AbstractCommandOutputter {

	protected void outputFrame(Writer writer, AbstractRequestCommand command)
			throws IOException, Exception {

		// The generated code assumes that __t was declared earlier in the same script, as
		// outputCreateSection does for components.
		String frameVarName = "__f";
		Frame frame = command.getFrame();
		writer.write("var ");
		writer.write(frameVarName);
		writer.write("=");
		writer.write("__t");
		writer.write(".getFrame();");
		writer.write("\n");

		writer.write(JavaScriptHelper.scirptSetProperty(frame, "target", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "cachable", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "left", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "top", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "width", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "height", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "center", null,
				frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "resizable",
				null, frameVarName));
		writer.write(JavaScriptHelper.scirptSetProperty(frame, "statusbar",
				null, frameVarName));
	}

}

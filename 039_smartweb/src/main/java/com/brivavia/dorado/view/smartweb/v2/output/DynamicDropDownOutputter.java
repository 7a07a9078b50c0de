/*
 * Writes the client script for a DynamicDropDown resource. It writes no markup and no register
 * script: everything goes into one `<script>` block written in the end section. That block creates
 * the client object through the superclass's outputCreateSection and sets a fixed series of
 * properties read from the resource. It then attaches events and finally adds each entry of the
 * resource's parameter set. Properties and events are written against the script variable `__t`,
 * which is rebound only afterwards, for adding parameters.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.view.control.dropdown.DynamicDropDown;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * DynamicDropDown的JavaScript加载器。
 * 
 */
public class DynamicDropDownOutputter extends AbstractComponentOutputter {

	/**
	 * @see AbstractComponentOutputter#doOutputStartSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputStartSection(Writer writer, Object resource,
			ServletRequest request) {
		// do nothing
	}

	/**
	 * @see AbstractComponentOutputter#doOutputEndSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputEndSection(Writer writer, Object resource,
			ServletRequest request) throws Exception {
		// The whole drop-down script goes into the single block opened here and closed at the end
		// of the method, so every statement written in between is page script.
		writer.write("<script language=\"javascript\">\n");
		DynamicDropDown dropDown = (DynamicDropDown) resource;

		outputCreateSection(writer, dropDown, null);
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "fixed",
				Boolean.TRUE));

		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"autoDropDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "width"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "height"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "cachable",
				Boolean.TRUE));

		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"readFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"writeFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"warmUpDelay"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"visibleFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"showColumnHeader", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"filterParameter"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"filterOnOpen"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,
				"startWithEmptyRecord"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "icon"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "tag"));
		// Events are written while `__t` still refers to the created drop-down. They must stay
		// before the parameter block, which rebinds `__t`.
		outputEvent(writer, dropDown, "__t");

		ParameterSet ps = dropDown.parameters();
		int pcount = ps.count();

		// An empty parameter set writes nothing here, so `__t` keeps referring to the drop-down.
		if (pcount > 0) {
			// The generated script reads `var __t=__t.parameters();`, so the addParameter calls
			// below are made on the parameter object, not on the drop-down.
			writer.write("var ");
			writer.write("__t");
			writer.write("=");
			writer.write("__t");
			writer.write(".parameters();");
			for (int i = 0; i < pcount; i++) {
				String name = ps.indexToName(i);
				writer.write("__t");
				// Each entry becomes `__t.addParameter("name",type).setValue("value");`. For
				// example, a parameter named id with data type d and value 5 gives
				// `__t.addParameter("id",d).setValue("5");`. The value is written as a quoted
				// string whatever its data type.
				writer.write(".addParameter(\"");
				writer.write(name);
				writer.write("\",");
				writer.write(String.valueOf(ps.getDataType(i)));
				writer.write(").setValue(\"");
				writer.write(JavaScriptHelper
						.escapeJavaScript(ps.getString(i)));
				writer.write("\");");
			}
		}

		writer.write("</script>\n");
	}

	/**
	 * @see AbstractComponentOutputter#doOutputRegisterSection(java.io.Writer,
	 *      java.lang.Object,
	 *      javax.servlet.ServletRequest)
	 */
	public void doOutputRegisterSection(Writer writer, Object resource,
			ServletRequest request) {
		// do nothing
	}
}

/*
 * Emits a date drop-down's client setup as one script block in the end section. It creates the
 * object without a type name, copies its fixed, auto-drop-down, size, icon and tag settings, and
 * binds its events to "__t", while the start and register sections write nothing.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.dropdown.DateDropDown;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DateDropDownOutputter extends AbstractComponentOutputter {

	@Override
	public void doOutputStartSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) {
	}

	@Override
	public void doOutputEndSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) throws Exception {
		writer.write("<script language=\"javascript\">\n");
		DateDropDown dropDown = (DateDropDown) object;
		outputCreateSection(writer, dropDown, null);
		// Unlike the dataset drop-down, fixed is copied here without an extra value argument.
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "fixed"));
		writer.write(JavaScriptHelper
				.scirptSetProperty(dropDown, "autoDropDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "width"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "height"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "icon"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "tag"));
		outputEvent(writer, dropDown, "__t");
		writer.write("</script>\n");
	}

	@Override
	public void doOutputRegisterSection(Writer writer, Object object,
			javax.servlet.ServletRequest request) {
	}
}

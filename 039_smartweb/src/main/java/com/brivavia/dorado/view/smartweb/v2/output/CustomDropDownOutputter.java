/*
 * Emits a custom drop-down purely as script: it has no HTML element, so the start and register
 * sections write nothing. The end section writes a complete script block wherever it is placed in
 * the page. Inside that block the drop-down object is created, its size, field mappings, path,
 * open mode, icon and timing properties are set, and its events are attached through __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.control.dropdown.CustomDropDown;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class CustomDropDownOutputter extends AbstractComponentOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) {}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		writer.write("<script language=\"javascript\">\n");
		CustomDropDown dropDown = (CustomDropDown) object;
		outputCreateSection(writer, dropDown, null);

		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "fixed", Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "autoDropDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "width"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,"height"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "cachable",new Boolean(true)));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "readFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "writeFields"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "warmUpDelay"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "path"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "openMode"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown, "icon"));
		writer.write(JavaScriptHelper.scirptSetProperty(dropDown,"tag"));
		
		outputEvent(writer,dropDown,"__t");
		
		// The closing tag comes after outputEvent so the event statements fall inside the same
		// script block.
		writer.write("</script>\n");
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) {}

}

/*
 * Writes script that declares __v as a client RequiredValidator and sets only its error message
 * and tag. Its events are attached through the same __v variable.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.data.validate.impl.RequiredValidator;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class RequiredValidatorOutputter extends AbstractValidatorOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		RequiredValidator validator = (RequiredValidator)obj;
		writer.write("var ");
		writer.write("__v");
		writer.write("=new RequiredValidator();");
		
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"errorMessage", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(
				validator, "tag", null, "__v"));
		
		outputEvent(writer, validator, "__v");
	}
}

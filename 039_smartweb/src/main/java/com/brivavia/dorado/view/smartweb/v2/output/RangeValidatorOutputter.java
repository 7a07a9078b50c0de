/*
 * Writes script that declares __v as a client RangeValidator and sets its max and min with their
 * match rules, its error message and tag. Events are attached through __v. Every validator
 * outputter here declares the same __v, so these events must be written before the next validator
 * reassigns it.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.data.validate.impl.RangeValidator;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class RangeValidatorOutputter extends AbstractValidatorOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		RangeValidator validator = (RangeValidator)obj;
		writer.write("var ");
		writer.write("__v");
		writer.write("=new RangeValidator();");
				
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"max", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"maxMatchRule", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"min", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"minMatchRule", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"errorMessage", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(
				validator, "tag", null, "__v"));
		
		outputEvent(writer, validator, "__v");
	}
}

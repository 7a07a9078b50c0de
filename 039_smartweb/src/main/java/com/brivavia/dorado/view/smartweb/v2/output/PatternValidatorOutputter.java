/*
 * Writes script that declares __v as a new client PatternValidator and copies the pattern, error
 * message and tag onto it. It then attaches the validator's events through the same __v name.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.data.validate.impl.PatternValidator;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class PatternValidatorOutputter extends AbstractValidatorOutputter {

	@Override
	public void doOutputEndSection(Writer writer, Object obj,
			ServletRequest request) throws Exception {
		PatternValidator validator = (PatternValidator)obj;
		writer.write("var ");
		writer.write("__v");
		writer.write("=new PatternValidator();");
				
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"pattern", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator,
				"errorMessage", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(
				validator, "tag", null, "__v"));
		
		outputEvent(writer, validator, "__v");
	}
}

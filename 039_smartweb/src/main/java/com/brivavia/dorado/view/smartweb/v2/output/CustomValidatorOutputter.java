package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.data.validate.Validator;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * Outputter of a validator that has no client-side counterpart, such as the class wrapped by a
 * CustomValidator (mapped for AbstractValidator, so the superclass walk ends here). The client
 * keeps only its error message and tag; the value is checked on the server.
 */
public class CustomValidatorOutputter extends AbstractValidatorOutputter {

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		Validator validator = (Validator) object;

		writer.write("var ");
		writer.write("__v");
		writer.write("=new CustomValidator();");

		writer.write(JavaScriptHelper.scirptSetProperty(validator, "errorMessage", null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "tag", null, "__v"));

		outputEvent(writer, validator, "__v");
	}
}

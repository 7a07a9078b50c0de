/*
 * Writes the script that creates a LengthValidator in a variable named __v, then sets its
 * maxLength, minLength, errorMessage and tag from the bean under the default skip rules, then
 * writes its events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.data.validate.impl.LengthValidator;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class LengthValidatorOutputter extends AbstractValidatorOutputter {

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		LengthValidator validator = (LengthValidator) object;

		writer.write("var ");//$NON-NLS-1$
		writer.write("__v");
		writer.write("=new LengthValidator();");//$NON-NLS-1$

		//创建属性脚本
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "maxLength",null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "minLength",null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "errorMessage",null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "tag",null, "__v"));

		//创建事件触发脚本
		outputEvent(writer, validator, "__v");
	}
}

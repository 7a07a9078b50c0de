/*
 * Writes the script that creates a ListValidator in the variable __v and sets its values,
 * errorMessage and tag from the bean before writing its events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.view.data.validate.impl.ListValidator;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class ListValidatorOutputter extends AbstractValidatorOutputter {

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		ListValidator validator = (ListValidator) object;

		writer.write("var ");//$NON-NLS-1$
		writer.write("__v");
		writer.write("=new ListValidator();");//$NON-NLS-1$

		//创建属性脚本
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "values",null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "errorMessage",null, "__v"));
		writer.write(JavaScriptHelper.scirptSetProperty(validator, "tag",null, "__v"));

		//创建事件触发脚本
		outputEvent(writer, validator, "__v");
	}
}

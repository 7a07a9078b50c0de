/*
 * Renders a check box as an HTML input element and emits the script that binds it to a dataset
 * field with its value settings. The start section writes the whole element, with its name
 * attribute, namespaced id, class and optional placement style. The end section writes nothing,
 * since input has no closing tag. The register section sets dataset, field, value, on and off
 * values, read-only state and tag, then attaches events through __t.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.CheckBox;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class CheckBoxOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		CheckBox ckb = (CheckBox) object;
		String namespace = ckb.getViewModel().getNamespace();
		writer.write("<input type=\"checkbox\" id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, ckb.getId()));
		writer.write("\"");
		writer.write(HtmlHelper.tagProperty(ckb, "name"));

		writer.write(HtmlHelper.cssClassName(ckb));

		String tempStr = HtmlHelper.stylePlacement(ckb);
		if (StringHelper.isNotEmpty(tempStr)) {
			writer.write(" style=\"");
			writer.write(tempStr);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
		CheckBox ckb = (CheckBox) object;
		// Unlike the other placeable outputters here, no type name is passed, and the extra
		// argument is the string "null", not a null reference.
		outputCreateSection(writer, ckb, null, "null");

		ViewModel viewModel = ckb.getViewModel();

		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, ckb, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(ckb, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(ckb, "value"));
		writer.write(JavaScriptHelper.scirptSetProperty(ckb, "onValue"));
		writer.write(JavaScriptHelper.scirptSetProperty(ckb, "offValue"));
		writer.write(JavaScriptHelper.scirptSetProperty(ckb, "readOnly"));
		writer.write(JavaScriptHelper.scirptSetProperty(ckb, "tag"));
		outputEvent(writer,ckb,"__t");
	}

}

/*
 * Renders a TextEditor either as a textarea or as an input element whose type attribute is the
 * editor type, and registers the matching client object. The start section writes the opening tag
 * with id, name, CSS class and placement style; only a textarea gets a closing tag from the end
 * section. The register section passes the editor type into the create call and binds the dataset,
 * field, drop-down control and other properties.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.TextEditor;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * 文本编辑器控件的输出器。
 * 
 */
public class TextEditorOutputter extends AbstractPlaceableControlOutputter {
	public void doOutputStartSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TextEditor editor = (TextEditor) controller;
		String namespace = editor.getViewModel().getNamespace();
		String editorType = editor.getEditorType();

		// Only the exact value "textarea" selects the textarea; any other editorType, for example
		// "password", becomes an input element with type="password".
		if ("textarea".equals(editorType)) {
			writer.write("<textarea id=\"");
			writer.write(JavaScriptHelper.getReadId(namespace, editor.getId()));
			writer.write("\"");
		} else{
			writer.write("<input type=\"");
			writer.write(editorType);
			writer.write("\" id=\"");
			writer.write(JavaScriptHelper.getReadId(namespace, editor.getId()));
			writer.write("\"");
		}

		writer.write(HtmlHelper.tagProperty(editor, "name"));
		writer.write(HtmlHelper.cssClassName(editor));

		String style = HtmlHelper.stylePlacement(editor);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}

		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TextEditor editor = (TextEditor) controller;
		String editorType = editor.getEditorType();
		// An input element is already complete after its opening tag, so only the textarea needs
		// closing here.
		if ("textarea".equals(editorType)) {
			writer.write("</textarea>");
		}
	}

	public void doOutputRegisterSection(Writer writer, Object controller,
			ServletRequest request) throws Exception {
		TextEditor editor = (TextEditor) controller;
		String editorType = editor.getEditorType();
 
		// The create call receives null followed by the quoted editor type; for example, type text
		// gives null, "text".
		outputCreateSection(writer, editor, null,new StringBuffer().append("null, ").append('"').append(editorType).append('"').toString());
		ViewModel viewModel = editor.getViewModel();

		// A data type of 0 writes no setDataType call; a value such as 3 writes
		// __t.setDataType(3);.
		if (editor.getDataType() != 0) {
			writer.write(new StringBuffer().append("__t").append(".setDataType(").append(editor.getDataType()).append(");").toString());
		}
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, editor,"dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(editor, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(editor, "readOnly"));
		writer.write(JavaScriptHelper.scirptSetControl(viewModel, editor,"dropDown"));
		writer.write(JavaScriptHelper.scirptSetProperty(editor, "value"));
		writer.write(JavaScriptHelper.scirptSetProperty(editor, "toolTip"));
		writer.write(JavaScriptHelper.scirptSetProperty(editor, "tag"));
		String scriptObjectName = "__t";
		outputEvent(writer, editor, scriptObjectName);
	}

}

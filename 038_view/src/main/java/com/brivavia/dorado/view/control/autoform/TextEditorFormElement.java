/*
 * Form element that edits a field through a TextEditor whose id is the form id plus "_editor_"
 * plus the element name. At creation the editor takes the form's read-only flag and, when it has
 * no width yet, the group's default control width. FormGroup.addElement and setDefaultControlWidth
 * later apply that width rule again, each time only to an empty width. init then configures the
 * editor from the TextEditor child of the element node.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.TextEditor;

public class TextEditorFormElement extends ControlFormElement {
	private TextEditor editor;

	public TextEditorFormElement(FormGroup group, String name) {
		super(group, name);
	}

	protected void initInnerControls() {
		super.initInnerControls();
		ViewModel viewModel = autoForm.getViewModel();
		editor = new TextEditor(viewModel, new StringBuffer()
				.append(autoForm.getId()).append("_editor_").append(name)
				.toString());
		// The form's read-only flag is copied only at creation.
		editor.setReadOnly(autoForm.isReadOnly());
		//支持表单默认控件宽度 
		if (StringHelper.isEmpty(editor.getWidth())) {
			editor.setWidth(group.getDefaultControlWidth());
		}
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		// With no node the editor keeps only its creation settings.
		if (node == null)
			return;
		XmlNode editorNode = node.getChild("TextEditor");
		editor.init(context, editorNode);
	}

	public Control getControl() {
		return editor;
	}

}

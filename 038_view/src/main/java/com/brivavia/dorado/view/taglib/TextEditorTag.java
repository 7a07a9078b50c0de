/*
 * Tag that builds a TextEditor control and, after the parent's initialisation, copies any
 * editorType attribute given in the page onto that control.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.TextEditor;

/**
 * 定义视图中的{@link TextEditor}类型控件的标签类
 */
public class TextEditorTag extends SimpleDataControlTag {
	private String editorType;

	protected String getControlType() {
		return "TextEditor";
	}

	@Override
	protected void initControl() {
		super.initControl();

		TextEditor editor = (TextEditor) control;
		// A null editorType leaves the control's editor type as it was.
		if (editorType != null) {
			editor.setEditorType(editorType);
		}
	}

	/**
	 * @return {@link #setEditorType(String)}
	 */
	public String getEditorType() {
		return editorType;
	}

	/**
	 * @set {@link TextEditor#setEditorType(String)}
	 */
	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}

}

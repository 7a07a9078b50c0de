package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import org.apache.commons.lang.StringUtils;

/**
 * 单行和多行文本输入框。
 */
public class TextEditor extends Editor {
	public static final String TEXT = "text";
	public static final String TEXTAREA = "textarea";
	public static final String PASSWORD = "password";
	/**
	 * The int code used by DataType. It is 0 until set by either setDataType overload or by init.
	 */
	private int dataType;
	private String editorType;
	private String dropDown;

	/**
	 * @param viewModel 所属的Model。
	 * @param id 界面控件ID。
	 */
	public TextEditor(ViewModel viewModel, String id) {
		super(viewModel, id);
		// Starts as a single-line text box. TEXTAREA and PASSWORD are the other constants, but
		// setEditorType stores any string.
		this.editorType = TEXT;
	}

	/**
	 * 初始化方法。
	 * 
	 * @param context
	 *            上下文。
	 * @param node
	 *            XML配置信息。
	 * @throws Exception
	 *             初始化过程中发生的异常。
	 */
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			String dataType = XmlConfigUtils.getNodeAttribute(node, "dataType",
					context);
			// An absent or empty dataType attribute leaves the current value untouched, so a type
			// set earlier is not reset to 0.
			if (StringUtils.isNotEmpty(dataType)) {
				setDataType(dataType);
			}
		}
	}

	/**
	 * 返回数据类型。
	 * 
	 * @return 数据类型。
	 */
	public int getDataType() {
		return this.dataType;
	}

	/**
	 * 设置数据类型。
	 * 
	 * @param dataType
	 *            数据类型。
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * 设置数据类型。
	 * 
	 * @param dataType
	 *            数据类型。
	 */
	public void setDataType(String dataType) {
		// Converts a type name to DataType's int code. What an unknown name maps to is decided by
		// DataType.nameToType.
		this.dataType = DataType.nameToType(dataType);
	}

	/**
	 * 返回编辑器的类型。
	 * 
	 * @return 编辑器的类型。
	 */
	public String getEditorType() {
		return this.editorType;
	}

	/**
	 * 设置编辑器的类型。
	 * 
	 * @param editorType
	 *            编辑器的类型。
	 */
	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}

	/**
	 * 返回下拉框的名称。
	 * 
	 * @return 下拉框的名称。
	 */
	public String getDropDown() {
		return this.dropDown;
	}

	/**
	 * 设置下拉框的名称。
	 * 
	 * @param dropDown
	 *            下拉框的名称。
	 */
	public void setDropDown(String dropDown) {
		this.dropDown = dropDown;
	}
}

/*
 * Holds one named group of an auto form: its layout settings and a name-keyed collection of form
 * elements. The constructor starts from fixed defaults: two columns, full width, label width
 * "100", control width "100%", bevel shown and visible. It then takes the owning form's label
 * width and control width when those are non-empty, together with the form's margin and
 * field-label flag. init loads the group's own attributes from XML before it creates any child
 * element through the shared factory, so a control width set in XML already applies when
 * addElement runs. Text editor elements get the group's default control width wherever their
 * control has no width of its own.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.Element;
import com.brivavia.dorado.view.control.SimpleDataControl;

import org.apache.commons.lang.StringUtils;

public class FormGroup implements Element {
	private String name;
	private AutoForm autoForm;
	private String dataset;
	private int columnCount;
	private String title;
	private boolean showBevel;
	private boolean visible;
	private String width;
	private String height;
	private String labelWidth;
	private String defaultControlWidth;
	private int elementMargin;

	private boolean expanded = false;

	private boolean useFieldLabel;

	private String tag;

	/**
	 * Looked up both by name (getElement, addElement) and by position (setDefaultControlWidth).
	 */
	private ObjectCollection elements;

	/**
	 * Shared by every group and created on first use by getElementFactory.
	 */
	private static FormElementFactory elementFactory;

	public FormGroup(AutoForm autoForm, String name) {
		this.autoForm = autoForm;
		this.name = name;
		this.elements = new ObjectList();
		showBevel = true;
		columnCount = 2;
		width = "100%";
		labelWidth = "100";
		defaultControlWidth = "100%";
		elementMargin = autoForm.getDefaultElementMargin();
		visible = true;

		// The local labelWidth shadows the field, hence this.labelWidth below; an empty form
		// default keeps "100".
		String labelWidth = autoForm.getDefaultLabelWidth();
		if (StringHelper.isNotEmpty(labelWidth)) {
			this.labelWidth = labelWidth;
		}
		String controlWidth = autoForm.getDefaultControlWidth();
		if (StringHelper.isNotEmpty(controlWidth)) {
			this.defaultControlWidth = controlWidth;
		}
		this.useFieldLabel = autoForm.isDefaultUseFieldLabel();
	}

	public String getName() {
		return name;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	/**
	 * A null node leaves the constructor defaults untouched. Each child node supplies type and
	 * name attributes. addElement returns null after logging any creation failure, and that null
	 * is turned into an exception here so a bad element stops loading rather than being left out.
	 */
	public void init(DoradoContext context, XmlNode node) throws Exception {
		if (node == null) {
			return;
		}
		XmlConfigUtils.loadAttributies(node, this, context);
		XmlNode[] elementNodes = node.getChildren();
		for (int i = 0; i < elementNodes.length; i++) {
			XmlNode elementNode = elementNodes[i];
			String type = XmlConfigUtils.getNodeAttribute(elementNode, "type",
					context);
			String name = XmlConfigUtils.getNodeAttribute(elementNode, "name",
					context);
			FormElement element = addElement(type, name);
			if (element == null) {
				throw new Exception("Cannot create form element \"" + name
						+ "\" of type \"" + type + "\".");
			}
			// The element is already in the collection before its own init runs, so getElement can
			// find it during that init.
			element.init(context, elementNode);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one factory, whose class name comes
	 * from the view.autoForm.elementFactory setting; if instantiation throws, the field stays null
	 * and the next call tries again.
	 */
	private static synchronized FormElementFactory getElementFactory() throws Exception {
		if (elementFactory == null) {
			elementFactory = (FormElementFactory) ClassHelper
					.newInstance(Setting
							.getString("view.autoForm.elementFactory"));
		}
		return elementFactory;
	}

	public AutoForm getAutoForm() {
		return autoForm;
	}

	/**
	 * Any exception from the factory or from the width step is logged and gives null, and in that
	 * case nothing is added to elements.
	 */
	public FormElement addElement(String type, String name) {
		try {
			FormElement element = getElementFactory().createFormElement(this,
					type, name);
			if (defaultControlWidth != null
					&& (element instanceof TextEditorFormElement)) {
				SimpleDataControl sdc =(SimpleDataControl)((TextEditorFormElement)element).getControl();
				// Only an empty width is filled in, so a width the control already has is kept.
				if(StringUtils.isEmpty(sdc.getWidth())){
					sdc.setWidth(defaultControlWidth);
				}
			}
			elements.add(name, element);
			return element;
		} catch (Exception ex) {
			Log.error(ex);
		}
		return null;
	}

	public FormElement getElement(String name) {
		return (FormElement) elements.get(name);
	}

	public ObjectCollection getElements() {
		return elements;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowBevel() {
		return showBevel;
	}

	public void setShowBevel(boolean showBevel) {
		this.showBevel = showBevel;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(String defaultLabelWidth) {
		this.labelWidth = defaultLabelWidth;
	}

	public String getDefaultControlWidth() {
		return defaultControlWidth;
	}

	/**
	 * Reaches only text editors whose control width is still empty, so editors that already
	 * received the previous default keep it: after addElement gave one "100%", calling this with
	 * "200" leaves it at "100%" and affects elements added later.
	 */
	public void setDefaultControlWidth(String defaultControlWidth) {
		this.defaultControlWidth = defaultControlWidth;
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			FormElement element = (FormElement) elements.get(i);			
			if ((element instanceof TextEditorFormElement)) {
				SimpleDataControl sdc= (SimpleDataControl)((TextEditorFormElement)element).getControl();
				if(StringUtils.isEmpty(sdc.getWidth())){
					sdc.setWidth(defaultControlWidth);
				}		
			}
		}
	}

	public int getElementMargin() {
		return elementMargin;
	}

	public void setElementMargin(int elementMargin) {
		this.elementMargin = elementMargin;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getTag() {
		return tag;
	}

	public boolean isUseFieldLabel() {
		return useFieldLabel;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUseFieldLabel(boolean useFieldLabel) {
		this.useFieldLabel = useFieldLabel;
	}

}

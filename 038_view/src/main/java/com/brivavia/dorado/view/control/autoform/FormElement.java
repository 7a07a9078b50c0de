/*
 * Base class for an AutoForm element: holds its name, owning form and group, layout attributes and
 * a FieldLabel. The constructor sets defaults and copies useFieldLabel from the group. It then
 * calls initInnerControls() and setField(name), in that order, so the field defaults to the
 * element name. Subclasses overriding either method run that code before their own constructor
 * bodies. init() applies the node through XmlConfigUtils and then configures the label from a
 * "FieldLabel" child.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.Element;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.FieldLabel;

public abstract class FormElement implements Element {

	public static final String VISIBLE = "visible";
	public static final String HIDDEN = "hidden";
	public static final String AUTO = "auto";

	protected String name;
	protected AutoForm autoForm;
	protected FormGroup group;
	private String dataset;
	/**
	 * The element's field is stored only here, so getField and setField delegate to this label and
	 * fail if it was never created.
	 */
	private FieldLabel fieldLabel;
	private int rowSpan;
	private int colSpan;
	private boolean showLabel;
	private String labelAlign;
	private String labelVAlign;
	private String tag;
	private String visibility;
	private boolean useFieldLabel;

	public FormElement(FormGroup group, String name) {
		this.group = group;
		this.autoForm = group.getAutoForm();
		this.name = name;
		this.rowSpan = 1;
		this.colSpan = 1;
		this.showLabel = true;
		this.visibility = AUTO;
		this.labelAlign = "right";
		this.labelVAlign = "middle";
		this.useFieldLabel = group.isUseFieldLabel();
		// Must come before setField, which writes into the label created here.
		initInnerControls();
		this.setField(name);
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	protected void initInnerControls() {
		ViewModel viewModel = autoForm.getViewModel();

		fieldLabel = new FieldLabel(viewModel, new StringBuffer()
						.append(autoForm.getId()).append("_fieldlabel_")
						.append(name).toString());
		// The dataset is still null during construction, so the label's dataset is set properly
		// later by getFieldLabel.
		fieldLabel.setDataset(getDataset());
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		if (node == null) return;
		XmlConfigUtils.loadAttributies(node, this, context);

		// Guards against subclasses whose initInnerControls does not call this one and so leaves
		// the label unset.
		if (fieldLabel != null) {
			XmlNode fieldLabelNode = node.getChild("FieldLabel");
			fieldLabel.init(context, fieldLabelNode);
		}
	}

	public FormGroup getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public String getField() {
		return fieldLabel.getField();
	}

	public void setField(String field) {
		fieldLabel.setField(field);
	}

	public FieldLabel getFieldLabel() {
		// Copies the element's current dataset into the label on every access, so it follows later
		// setDataset calls.
		fieldLabel.setDataset(this.dataset);
		return fieldLabel;
	}

	public String getLabelAlign() {
		return labelAlign;
	}

	public void setLabelAlign(String labelAlign) {
		this.labelAlign = labelAlign;
	}

	public String getLabelVAlign() {
		return labelVAlign;
	}

	public void setLabelVAlign(String labelVAlign) {
		this.labelVAlign = labelVAlign;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isUseFieldLabel() {
		return useFieldLabel;
	}

	public void setUseFieldLabel(boolean useFieldLabel) {
		this.useFieldLabel = useFieldLabel;
	}

}

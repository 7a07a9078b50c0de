/*
 * Builds a form control out of named groups of elements. The groups come from child XML nodes or
 * from the dataset's fields. init() runs the inherited setup and then creates one FormGroup per
 * child node, skipping "Events" and naming unnamed groups itself. addGroup() is the only place
 * groups are created, and it expands whichever group is added to an empty collection.
 * generateDefaultElements() replaces every group with a single one that has one editor per dataset
 * field. The remaining properties are layout defaults that groups and elements read from the form.
 */
package com.brivavia.dorado.view.control.autoform;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.PlaceableDataControl;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;

public class AutoForm extends PlaceableDataControl {

	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";

	public static final String GROUPBOX = "groupbox";
	public static final String SUBWINDOW = "subwindow";

	/**
	 * Groups keyed by name; get() returns null for a name that is absent, which the naming loop
	 * relies on.
	 */
	private ObjectCollection groups;
	private boolean readOnly;
	private String layout;
	private String width = "100%";
	private String height;
	private boolean firstGroupAsHeader;
	private boolean lastGroupAsFooter;
	private String defaultLabelWidth;
	private String defaultControlWidth;
	private int defaultElementMargin;
	private String groupType;
	private boolean defaultUseFieldLabel;

	public AutoForm(ViewModel viewModel, String id) {
		super(viewModel, id);
		groups = new ObjectList();
		this.layout = VERTICAL;
		this.defaultElementMargin = 4;
		this.groupType = GROUPBOX;
		// The field-label default comes from the global setting, not from any XML attribute.
		this.defaultUseFieldLabel = Setting.getBoolean("view.smartweb2.useFieldLabel");
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			loadGroups(context, node);
		}
	}

	protected void loadGroups(DoradoContext context, XmlNode node) throws Exception {
		// Shared across the whole loop, so each unnamed group continues from the last number
		// tried.
		int nameIndex = 1;
		String name;
		FormGroup group;
		XmlNode[] groupNodes = node.getChildren();
		for (int i = 0; i < groupNodes.length; i++) {
			XmlNode groupNode = groupNodes[i];
			if ("Events".equals(groupNode.getName()))
				continue;

			name = groupNode.getAttribute("name");
			if (StringHelper.isEmpty(name)) {
				// generate the next unused name of the form "groupN"
				do {
					name = new StringBuffer("group").append(nameIndex++).toString();
				} while (groups.get(name) != null);
			}
			group = this.addGroup(name);
			group.init(context, groupNode);
		}
	}

	public FormGroup addGroup(String groupName) {
		FormGroup group = new FormGroup(this, groupName);
		// Only the first group added to an empty collection starts expanded.
		if (groups.size() == 0) group.setExpanded(true);
		groups.add(groupName, group);
		return group;
	}

	public FormGroup getGroup(String groupName) {
		return (FormGroup) groups.get(groupName);
	}

	public ObjectCollection getGroups() {
		return groups;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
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

	public boolean isFirstGroupAsHeader() {
		return firstGroupAsHeader;
	}

	public void setFirstGroupAsHeader(boolean firstGroupAsHeader) {
		this.firstGroupAsHeader = firstGroupAsHeader;
	}

	public boolean isLastGroupAsFooter() {
		return lastGroupAsFooter;
	}

	public void setLastGroupAsFooter(boolean lastGroupAsFooter) {
		this.lastGroupAsFooter = lastGroupAsFooter;
	}

	public String getDefaultLabelWidth() {
		return defaultLabelWidth;
	}

	public void setDefaultLabelWidth(String defaultLabelWidth) {
		this.defaultLabelWidth = defaultLabelWidth;
	}

	public String getDefaultControlWidth() {
		return defaultControlWidth;
	}

	public void setDefaultControlWidth(String defaultControlWidth) {
		this.defaultControlWidth = defaultControlWidth;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public int getDefaultElementMargin() {
		return defaultElementMargin;
	}

	public boolean isDefaultUseFieldLabel() {
		return defaultUseFieldLabel;
	}

	public void setDefaultElementMargin(int defaultElementMargin) {
		this.defaultElementMargin = defaultElementMargin;
	}

	public void setDefaultUseFieldLabel(boolean defaultUseFieldLabel) {
		this.defaultUseFieldLabel = defaultUseFieldLabel;
	}

	public void generateDefaultElements() {
		// Clearing first means the new group is again the first one, so addGroup expands it.
		getGroups().removeAll();

		FormGroup group = this.addGroup("groupDefault");
		ViewDataset dataset = this.getDatasetInstance();
		if (dataset != null) {
			int fcount = dataset.getFieldCount();
			ViewField field;
			// One element per field, named after the field and in field order; with no dataset the
			// default group stays empty.
			for (int i = 0; i < fcount; i++) {
				field = (ViewField) dataset.getField(i);
				// fields of data type 9 without a drop-down get a check box
				if (field.getDataType() == 9
						&& StringHelper.isEmpty(field.getDropDown())) {
					group.addElement("CheckBox", field.getName());
				} else {
					group.addElement("TextEditor", field.getName());
				}
			}
		}
	}

}

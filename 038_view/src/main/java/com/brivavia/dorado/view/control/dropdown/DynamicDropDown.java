/*
 * A drop-down whose list is filtered on demand. The constructor points the control at a
 * per-client-type page path. init then reads the optional Parameters block of the config node into
 * a ParameterSet that the control owns. The remaining members are configuration values: column
 * header visibility, visible fields, the name of the filter parameter, and whether to filter on
 * open or start with an empty record. parameters() hands out that same set, so callers change it
 * in place.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

/**
 * 可进行动态过滤数据的下拉列表框。
 */
public class DynamicDropDown extends CustomDropDown implements
		CachableDropDown {

	/**
	 * Starts true, so column headers are shown unless a caller turns them off.
	 */
	private boolean showColumnHeader = true;
	private String visibleFields;
	private String filterParameter;
	private boolean filterOnOpen;
	/**
	 * Created once with the control and filled by init; parameters() returns this instance itself,
	 * not a copy.
	 */
	private ParameterSet _parameters = new ParameterSet();
	private boolean startWithEmptyRecord;

	public DynamicDropDown(ViewModel viewModel, String label) {
		super(viewModel, label);
		// The page path is built from the view model's client type; for a client type of
		// "smartweb2" it becomes "/dorado/smartweb2.showDynamicDropDown.d".
		setPath("/dorado/" + viewModel.getClientType()
				+ ".showDynamicDropDown.d");
	}

	@Override
	public void init(DoradoContext context, XmlNode configNode)
			throws Exception {
		// The parent's init runs first, then the Parameters block is applied on top.
		super.init(context, configNode);
		if (configNode != null) {
			ParameterSet ps = parameters();

			// Stays null when there is no Parameters child, and the loop below is then skipped.
			XmlNode[] paramNodes = null;
			XmlNode paramsNode = configNode.getChild("Parameters");
			if (paramsNode != null) {
				paramNodes = paramsNode.getChildren();
			}
			if (paramNodes != null) {
				for (int i = 0; i < paramNodes.length; i++) {
					XmlNode paramNode = paramNodes[i];
					String name = XmlConfigUtils.getNodeAttribute(paramNode,
							"name", context);
					// The data type is set for every parameter node, even one whose value is
					// missing.
					ps.setDataType(name, XmlConfigUtils.getNodeAttribute(
							paramNode, "dataType", context));
					String value = XmlConfigUtils.getNodeAttribute(paramNode,
							"value", context);
					// An empty or absent value leaves any existing value under that name
					// untouched; only the data type changes. Calling init again adds new names and
					// overwrites existing ones in the same set.
					if (StringHelper.isNotEmpty(value)) {
						ps.setString(name, value);
					}
				}
			}
		}
	}

	/**
	 * 下拉列表中是否显示列头，默认为true。
	 */
	public boolean isShowColumnHeader() {
		return showColumnHeader;
	}

	/**
	 * @see #isShowColumnHeader()
	 * @param showColumnHeader
	 */
	public void setShowColumnHeader(boolean showColumnHeader) {
		this.showColumnHeader = showColumnHeader;
	}

	/**
	 * 下拉列表中的可见属性。
	 * 这里指定的实体属性名可以是用逗号分隔的多个实体属性的名称。
	 */
	public String getVisibleFields() {
		return visibleFields;
	}

	/**
	 * @see #getVisibleFields()
	 * @param visibleFields
	 */
	public void setVisibleFields(String visibleFields) {
		this.visibleFields = visibleFields;
	}

	/**
	 * 过滤下拉数据条件时，要过滤的参数名称。
	 */
	public String getFilterParameter() {
		return filterParameter;
	}

	/**
	 * @see #getFilterParameter()
	 * @param filterParameter
	 */
	public void setFilterParameter(String filterParameter) {
		this.filterParameter = filterParameter;
	}

	/**
	 * 在打开时是否进行过滤，默认为否。
	 */
	public boolean isFilterOnOpen() {
		return filterOnOpen;
	}

	/**
	 * 是否以一条空记录开始，默认为否。
	 */
	public boolean isStartWithEmptyRecord() {
		return startWithEmptyRecord;
	}

	/**
	 * @see #isFilterOnOpen()
	 * @param filterOnOpen
	 */
	public void setFilterOnOpen(boolean filterOnOpen) {
		this.filterOnOpen = filterOnOpen;
	}

	/**
	 * @see #isStartWithEmptyRecord()
	 * @param startWithEmptyRecord
	 */
	public void setStartWithEmptyRecord(boolean startWithEmptyRecord) {
		this.startWithEmptyRecord = startWithEmptyRecord;
	}

	/**
	 * 返回指定查询的参数集。
	 * 
	 * @return 指定查询的参数集。
	 * @see com.brivavia.dorado.data.ParameterSet
	 */
	public ParameterSet parameters() {
		return _parameters;
	}

}

/*
 * Serves the page that shows a dynamic drop-down's list. init takes the drop-down id, the view
 * instance id and the filter settings from the request, and saves three of them in view scope for
 * later requests. When the "datasetDropDown" adapter is built, constructDataset rebuilds the
 * calling view model from its cached info and creates the control's real dataset inside it. It
 * then copies in the request parameters, wraps the filter value in wildcards and attaches client
 * scripts. initControls lays out a table, a pilot, a filter button and an editor around that
 * adapter. prepareDatasets depends on targetViewModel, which constructDataset sets.
 */
package com.brivavia.dorado.view.control.dropdown;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.i18n.ResourceManager;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.ViewPropertiesHelper;
import com.brivavia.dorado.view.control.Button;
import com.brivavia.dorado.view.control.DataPilot;
import com.brivavia.dorado.view.control.TextEditor;
import com.brivavia.dorado.view.control.table.DataTable;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewDatasetAdapter;

import org.apache.commons.lang.StringUtils;

public class DynamicDropDownViewModel extends DropDownViewModel {

	/**
	 * The only label that getDataset and constructDataset treat specially. The client scripts
	 * below also refer to the dataset by this name.
	 */
	private final String DATASET_ID = "datasetDropDown";
	private String viewInstanceId;
	private String dropDownId;
	private String visibleFields;
	/**
	 * Kept as the raw request string and turned into a boolean with VariantHelper.parseBoolean
	 * where it is used; the next field is handled the same way.
	 */
	private String showColumnHeader;
	private String startWithEmptyRecord;
	private String filterParameter;
	/**
	 * Stays null unless init saw a "dropDown" request parameter; constructDataset only copies it
	 * into the target when it is set.
	 */
	private ParameterSet parameters;

	/**
	 * Assigned only when the DATASET_ID adapter is constructed, and prepareDatasets calls it.
	 */
	private ViewModel targetViewModel;

	private MetaData _properties;

	public DynamicDropDownViewModel() {
	}

	@Override
	public String getDropDownType() {
		return "dynamic";
	}

	@Override
	public void init(int viewInstanceState) throws Exception {
		DoradoContext context = DoradoContext.getContext();

		// A "dropDown" parameter marks a request that carries the drop-down settings; without it,
		// these fields are restored from view scope in constructDataset.
		dropDownId = context.getParameter("dropDown");
		if (dropDownId != null) {
			viewInstanceId = context.getParameter("__viewInstanceId");
			startWithEmptyRecord = context.getParameter("startWithEmptyRecord");
			// Saved in view scope so a later request without these parameters can recover them in
			// constructDataset.
			context.setAttribute(DoradoContext.VIEW, "viewInstanceId", viewInstanceId);
			context.setAttribute(DoradoContext.VIEW, "dropDown", dropDownId);
			context.setAttribute(DoradoContext.VIEW, "startWithEmptyRecord",
					startWithEmptyRecord);

			visibleFields = context.getParameter("visibleFields");
			showColumnHeader = context.getParameter("showColumnHeader");
			filterParameter = context.getParameter("filterParameter");

			parameters = new ParameterSet();
			// Names and values pair up by index, and extra entries in the longer array are
			// dropped. For example, pn=[a,b] with pv=[1] sets only a=1. Each value is unescaped
			// first.
			String[] pn = context.getParameters("pn");
			String[] pv = context.getParameters("pv");
			if (pn != null && pv != null) {
				for (int i = 0; i < pn.length && i < pv.length; i++) {
					String v = EscapeUtils.unescape(pv[i]);
					parameters.setString(pn[i], v);
				}
			}
		}
		// The fields are filled before the parent's init, so anything that init triggers already
		// sees them.
		super.init(viewInstanceState);
	}

	@Override
	protected ViewDataset constructDataset(String type, String label)
			throws Exception {
		// Restores only the three values that init saved in view scope; the other fields keep
		// whatever this instance already holds.
		if (dropDownId == null) {
			DoradoContext context = DoradoContext.getContext();
			viewInstanceId = (String) context.getAttribute(DoradoContext.VIEW, "viewInstanceId");
			dropDownId = (String) context.getAttribute(DoradoContext.VIEW, "dropDown");
			startWithEmptyRecord = (String) context.getAttribute(DoradoContext.VIEW,
					"startWithEmptyRecord");
		}
		// For DATASET_ID the parent must return a ViewDatasetAdapter, because it is cast below;
		// getDataset requests the "adapter" type.
		ViewDataset dataset = super.constructDataset(type, label);
		if (DATASET_ID.equals(label)) {
			DoradoContext context = DoradoContext.getContext();

			// The cached info for the calling view instance supplies the class, config, namespace
			// and client type used to rebuild it.
			ViewModelCacheInfo info = ViewModelManager
					.getViewModelInfo(viewInstanceId);

			// A fresh request-scoped copy of the calling view model is initialised in service
			// state; it owns the dataset the adapter points to.
			targetViewModel = ViewModelManager.getViewModel(info.getClazz(),
					info.getConfig(), info.getNamespace(), "request");
			targetViewModel.init(ViewModel.STATE_SERVICE);
			targetViewModel.setClientType(info.getClientType());

			// The target label is the drop-down id plus "__dataset"; for a drop-down "ddCity" that
			// is "ddCity__dataset".
			ViewDataset target = targetViewModel.createDataset(
					"dynamic-dropdown", dropDownId + "__dataset");

			ViewDatasetAdapter adapter = (ViewDatasetAdapter) dataset;
			adapter.setTarget(target);

			XmlNode controlNode = targetViewModel.getConfig()
					.getControlNode(dropDownId);
			// The target is configured from the Dataset child of the control's config node, and
			// only when the config has a node for that control.
			if (controlNode != null) {
				target.init(context, controlNode.getChild("Dataset"));
			}

			ParameterSet targetParameters = target.parameters();
			if (parameters != null) {
				targetParameters.assign(parameters);
			}

			if (filterParameter != null) {
				context.setAttribute(DoradoContext.REQUEST, "dorado.filter-parameter",
						filterParameter);
				// Stores the raw value, before any wildcard is added, so initControls can show it
				// in the filter editor.
				context.setAttribute(DoradoContext.REQUEST, "dorado.filter-value",
						targetParameters.getString(filterParameter));

				String value = targetParameters.getString(filterParameter);
				// With autoWildcard on (the default), "ab" becomes "%ab%" and an empty value
				// becomes "%"; with it off, the value is sent as is.
				if (Setting.getBoolean(
						"view.smartweb2.dynamicDropDown.autoWildcard", true)) {
					if (StringHelper.isEmpty(value)) {
						value = "%";
					} else {
						value = "%" + value + "%";
					}
				}
				targetParameters.setString(filterParameter, value);

				// Before each flush, the client keeps the user's plain value in
				// dataset.filterValue and sends the wrapped form as the parameter.
				StringBuffer script = new StringBuffer();
				script.append("dataset.filterValue = dataset.parameters().getValue(\"");
				script.append(escapeScriptString(filterParameter));
				script.append("\");");
				script.append("var value = dataset.filterValue;");
				if (Setting.getBoolean(
						"view.smartweb2.dynamicDropDown.autoWildcard", true)) {
					script.append("if (value) { value = \"%\" + value + \"%\"; } else { value = \"%\"; }");
				}
				script.append("dataset.parameters().setValue(\"");
				script.append(escapeScriptString(filterParameter));
				script.append("\", value);");
				adapter.addEventHandler(new EventHandler("beforeFlushData",
						script.toString()));

				script = new StringBuffer();
				// Puts back the value the flush sent: wrapped in % only when autoWildcard is on.
				script.append("var value = dataset.filterValue;");
				if (Setting.getBoolean(
						"view.smartweb2.dynamicDropDown.autoWildcard", true)) {
					script.append("if (value) { value = \"%\" + value + \"%\"; } else { value = \"%\"; }");
				}
				script.append("dataset.parameters().setValue(\"");
				script.append(escapeScriptString(filterParameter));
				script.append("\", value);");
				// Also refreshes the record count shown in a labelRecordCount element, if the page
				// has one.
				script.append("var labelRecordCount=document.getElementById(\"labelRecordCount\");");
				script.append("if (labelRecordCount!=null){");
				script.append("labelRecordCount.innerText = dataset.getVisibleCount();}\n");
				adapter.addEventHandler(new EventHandler("afterFlushData",
						script.toString()));
			}

			// Registered whether or not there is a filter parameter. It shows "page/pageCount" in
			// labelPageNo, but only while the dataset has a current record.
			StringBuffer script = new StringBuffer();
			script.append("var labelPageNo=document.getElementById(\"labelPageNo\");");
			script.append("if (labelPageNo!=null && dataset.getCurrent()){");
			script.append("labelPageNo.innerHTML = \"&nbsp\" + dataset.getPageIndex() + \"/\" + dataset.getPageCount() + \"&nbsp\";}\n");
			adapter.addEventHandler(new EventHandler("afterScroll", script
					.toString()));
			dataset = adapter;
		}
		return dataset;
	}

	/**
	 * Builds the adapter on the first request for DATASET_ID, when the parent has none yet; other
	 * labels go straight to the parent.
	 */
	public ViewDataset getDataset(String label) {
		ViewDataset dataset = super.getDataset(label);
		if (dataset == null && DATASET_ID.equals(label)) {
			try {
				dataset = createDataset("adapter", label);
				// Automatic page loading and the onLoad record-count script are added only when
				// the model is in view state.
				if (getState() == ViewModel.STATE_VIEW) {
					dataset.setAutoLoadPage(true);

					StringBuffer script = new StringBuffer();
					script.append("var labelRecordCount=document.getElementById(\"labelRecordCount\");");
					script.append("if (labelRecordCount!=null){");
					script
							.append("labelRecordCount.innerText = datasetDropDown.getVisibleCount();}\n");
					addEventHandler(new EventHandler("onLoad", script
							.toString()));
				}
			} catch (Exception ex) {
				// A failure is logged and null is returned; initControls and prepareDatasets both
				// check for null.
				Log.error(ex);
			}
		}
		return dataset;
	}

	@Override
	protected void initControls() throws Exception {
		DoradoContext context = DoradoContext.getContext();

		DataTable table = (DataTable) createControl("DataTable", "tableDropDown");
		table.setDataset(DATASET_ID);
		table.setReadOnly(true);
		table.setShowIndicator(false);
		// The column header setting comes from the request string, read by
		// VariantHelper.parseBoolean.
		table.setShowHeader(VariantHelper.parseBoolean(showColumnHeader));
		table.setWidth("100%");
		table.setHeight("100%");
		table.setShowHScrollBar(false);

		ViewDataset dataset = getDataset(DATASET_ID);
		if (dataset != null) {
			int pageSize = dataset.getPageSize();
			dataset.setReadOnly(true);
			// Only smartweb1 clients with a positive page size get the table's row cap set to that
			// page size.
			if ("smartweb1".equals(getClientType()) && pageSize > 0) {
				table.setMaxRow(pageSize);
			}
		}

		if (StringHelper.isNotEmpty(visibleFields)) {
			// commons-lang split drops empty tokens, so "name,,code" gives the columns name and
			// code.
			String[] fields = StringUtils.split(visibleFields, ',');
			for (int i = 0; i < fields.length; i++) {
				String field = fields[i];
				table.addColumn(field);
			}
		}

		// Clicking a row closes the drop-down frame and passes back the current record.
		StringBuffer script = new StringBuffer();
		script.append("var record = datasetDropDown.getCurrent();");
		script.append("if (record != null) DropDown.closeFrame(record);");
		table.addEventHandler(new EventHandler("onRecordClick", script
				.toString()));

		DataPilot dataPilot = (DataPilot) createControl("DataPilot",
				"pilotDropDown");
		dataPilot.setDataset(DATASET_ID);
		// Hides the seven editing and previous/next buttons, since the list is read-only.
		dataPilot.setButtonAppend("hidden");
		dataPilot.setButtonInsert("hidden");
		dataPilot.setButtonDelete("hidden");
		dataPilot.setButtonPost("hidden");
		dataPilot.setButtonCancel("hidden");
		dataPilot.setButtonMovePrev("hidden");
		dataPilot.setButtonMoveNext("hidden");

		Button button = (Button) createControl("Button", "buttonFilter");
		ResourceManager resourceManager = ResourceManager.getInstance();
		String subFolder;
		// The client type picks the resource folder from which the filter button's caption is
		// loaded.
		if ("smartweb1".equals(getClientType())) {
			subFolder = "smartweb/v1/";
		} else {
			subFolder = "smartweb/v2/";
		}
		button.setValue(resourceManager
				.getString(context, subFolder + "server",
						"__DYNA_DROPDOWN_FILTER_BUTTON"));
		// The filter button copies editorFilter's text into the filter parameter, returns to page
		// 1, reloads and moves to the first record. When a filter parameter is configured, the
		// beforeFlushData script then wraps the value in wildcards.
		script = new StringBuffer();
		script.append("with (datasetDropDown) {");
		script.append("parameters().setValue(\"");
		script.append(escapeScriptString(filterParameter));
		script.append("\", editorFilter.value);");
		script.append("setPageIndex(1);");
		script.append("flushData();");
		script.append("moveFirst();");
		script.append("}");
		button.addEventHandler(new EventHandler("onClick", script.toString()));

		TextEditor editor = (TextEditor) createControl("TextEditor",
				"editorFilter");

		// Set by constructDataset only when a filter parameter is present, so without one the
		// editor is given null.
		String filterValue = (String) context.getAttribute(DoradoContext.REQUEST,
				"dorado.filter-value");
		editor.setValue(filterValue);
	}

	@Override
	public void prepareDatasets() throws Exception {
		ViewDataset dataset = getDataset(DATASET_ID);
		// getDataset has already logged the failure when it returns null.
		if (dataset == null) {
			return;
		}
		// The blank record is inserted only on page 0 or 1, and the loaded-pages list is cleared
		// after the insert.
		if (VariantHelper.parseBoolean(startWithEmptyRecord)) {
			if (dataset.getPageIndex() < 2) {
				dataset.insertRecord();
				dataset.recordSet().loadedPages().clear();
			}
		}
		targetViewModel.prepareDatasets();
		// The pilot is flagged for display only when the dataset is paged, that is, when its page
		// size is above 0.
		if (dataset.getPageSize() > 0) {
			DoradoContext.getContext().setAttribute(DoradoContext.REQUEST, "dorado.show-pilot",
					"true");
		}
	}

	/**
	 * Loaded once on first call and then returned from the cache.
	 */
	public MetaData properties() {
		if (_properties == null) {
			DoradoContext context = DoradoContext.getContext();
			_properties = ViewPropertiesHelper.getViewProperties(context, true);
		}
		return _properties;
	}

	/**
	 * 转义文本，使其可以安全地放入客户端脚本的字符串字面量中。
	 */
	private static String escapeScriptString(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\\\");
				break;
			case '"':
				escaped.append("\\\"");
				break;
			case '\'':
				escaped.append("\\'");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '<':
				escaped.append("\\u003C");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

}

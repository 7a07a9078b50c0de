/*
 * Adds view behaviour to a dataset: XML configuration of events, field validators and a master
 * link, plus master/detail wiring in both directions. A detail dataset holds its master link
 * weakly through setMasterLink, while the master keeps links in detailLinks. The master uses those
 * links to give each detail the current record's rows on scroll, to fill detail query parameters
 * from its current record in internalLoad, and to copy nested bean collections into and out of
 * detail datasets in fromDO and toSingleDO. The detailDOLoaded flag spans one public load call: it
 * is reset at the start, set by nested loading, and if true triggers lookup processing down the
 * detail chain.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.AbstractDataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;
import com.brivavia.dorado.data.RecordFilter;
import com.brivavia.dorado.data.RecordFilterFactory;
import com.brivavia.dorado.data.RecordSet;
import com.brivavia.dorado.data.RecordWrapper;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.validate.Validator;
import com.brivavia.dorado.view.data.validate.ValidatorFactory;

import java.beans.PropertyDescriptor;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

public abstract class ViewDatasetSupport extends AbstractDataset implements ViewDataset {
	private ViewModel viewModel;
	private Map _eventHandlers;
	/**
	 * Held weakly, so this dataset alone does not keep its master link alive; getMasterLink
	 * returns null once the reference is cleared.
	 */
	private WeakReference masterLinkRef;

	private boolean ignored;
	private boolean readOnly;
	private boolean autoLoadPage;
	private boolean autoLoadData;
	private boolean async;
	private boolean showLoadingTip;
	private String loadDataAction;
	private boolean noClient;
	private boolean insertOnEmpty;
	private String tag;

	/**
	 * Keyed by the link itself, so registering the same link twice keeps one entry. The value is
	 * the link too: the detail dataset holds its link only weakly, so this map keeps it alive.
	 */
	private transient Map detailLinks;

	/**
	 * Record set the dataset held when setRecordSet was first called; any later null argument puts
	 * this one back.
	 */
	private RecordSet emptyRecordSet;

	/**
	 * Static, so one factory is shared by every dataset instance once getValidatorFactory has
	 * built it.
	 */
	private static ValidatorFactory validatorFactory;

	public ViewDatasetSupport(ViewModel viewModel, String id) {
		this.viewModel = viewModel;
		this.setId(id);

		// autoLoadData is the only flag that starts true; the other boolean flags start false.
		this.autoLoadData = true;

		detailLinks = new WeakHashMap();

		// The loading-tip default comes from a setting and falls back to false.
		showLoadingTip = Setting.getBoolean(
				"view.smartweb2.defaultShowSyncRPCTip", false);
	}

	@Override
	protected FieldFactory getFieldFactory() throws Exception {
		// createFieldByNode casts each field it gets from super to ViewField, so it depends on
		// this factory producing ViewField instances.
		return new ViewFieldFactory();
	}

	@Override
	protected RecordFactory getRecordFactory() throws Exception {
		return new ViewRecordFactory();
	}

	public void addEventHandler(EventHandler event) {
		// Handlers are keyed by name, so adding a second handler with the same name replaces the
		// first.
		eventHandlers().put(event.getName(), event);
	}

	public EventHandler getEventHandler(String name) {
		return (EventHandler) eventHandlers().get(name);
	}

	public void removeEventHandler(String name) {
		eventHandlers().remove(name);
	}

	public Map eventHandlers() {
		// Created on first use; the live map is returned, so callers' changes act on this dataset
		// directly.
		if (_eventHandlers == null) {
			_eventHandlers = new HashMap();
		}
		return _eventHandlers;
	}

	protected ValidatorFactory getValidatorFactory() {
		// If loading the configured class fails, the error is logged, null is returned, and the
		// next call tries again.
		if (validatorFactory == null) {
			try {
				String clazz = Setting.getString("view.data.validatorFactory");
				Class cl = Class.forName(clazz);
				validatorFactory = (ValidatorFactory) cl.newInstance();
			} catch (Exception ex) {
				Log.error(ex);
			}
		}
		return validatorFactory;
	}

	protected void initValidator(Validator validator, XmlNode validatorNode)
			throws LoadXmlPropertyException {
		DoradoContext context = DoradoContext.getContext();
		// "type" is excluded because it was already used to pick the validator class; the
		// remaining attributes set validator properties.
		XmlConfigUtils.loadAttributies(validatorNode, validator, context, "type");

		XmlNode[] eventNodes = null;
		XmlNode eventsNode = validatorNode.getChild("Events");
		if (eventsNode != null) {
			eventNodes = eventsNode.getChildren();
		}
		if (eventsNode != null) {
			for (int i = 0; i < eventNodes.length; i++) {
				XmlNode eventNode = eventNodes[i];
				// Each child of Events becomes a handler named by its name attribute, with the
				// node content as its script.
				String script = XmlConfigUtils.getNodeContent(eventNode, context);
				EventHandler event = new EventHandler(eventNode
					.getAttribute("name"), script);
				validator.addEventHandler(event);
			}
		}
	}

	@Override
	protected Field createFieldByNode(DoradoContext context, XmlNode node)
			throws LoadXmlPropertyException {
		ValidatorFactory validatorFactory = getValidatorFactory();

		ViewField field = (ViewField) super.createFieldByNode(context, node);
		XmlNode[] children = node.getChildren();
		for (int i = 0; i < children.length; i++) {
			XmlNode validatorNode = children[i];
			// Only direct children named Validator are handled here; any other child node is left
			// alone.
			if ("Validator".equals(validatorNode.getName())) {
				String type = validatorNode.getAttribute("type");
				Validator validator = validatorFactory.createValidator(type);
				initValidator(validator, validatorNode);
				field.addValidator(validator);
			}
		}
		return field;
	}

	protected void doUpdate() throws Exception {
	}

	public ViewModel getViewModel() {
		return viewModel;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);

		if (node != null) {
			// Event handlers are read only in STATE_VIEW; in other states the Events node is
			// skipped.
			if (viewModel.getState() == ViewModel.STATE_VIEW) {
				XmlNode[] eventNodes = null;
				XmlNode eventsNode = node.getChild("Events");
				if (eventsNode != null) {
					eventNodes = eventsNode.getChildren();
				}
				if (eventsNode != null) {
					for (int i = 0; i < eventNodes.length; i++) {
						XmlNode eventNode = eventNodes[i];
						String script = XmlConfigUtils.getNodeContent(eventNode,
								context);
						EventHandler event = new EventHandler(eventNode.getAttribute("name"),
								script);
						addEventHandler(event);
					}
				}
			}

			XmlNode masterLinkNode = node.getChild("MasterLink");
			if (masterLinkNode != null) {
				String masterDataset = masterLinkNode.getAttribute("masterDataset");
				if (masterDataset != null) {
					// The master is looked up by id among the view model's datasets, and the link
					// gets the key-field lists from the node's attributes.
					MasterDetailLink link = new MasterDetailLink((ViewDataset) getViewModel()
						.getDatasets().get(masterDataset), masterLinkNode
						.getAttribute("masterKeyFields"), masterLinkNode
						.getAttribute("detailParametersFields"));
					// Detail preloading is turned on only when the view model is in STATE_REPORT.
					link.setPreloadDetail(viewModel.getState() == ViewModel.STATE_REPORT);
					setMasterLink(link);
					// The three attributes the constructor already consumed are excluded, so only
					// the link's other properties are set here.
					XmlConfigUtils.loadAttributies(masterLinkNode, link, context, new String[] {
						"masterDataset", "masterKeyFields", "detailParametersFields"
					});
				}
			}
		}
	}

	public void applyRoleConfig() throws Exception {
		List expressions = viewModel.getRoleConfigs(this);
		if (expressions == null) {
			return;
		}
		int count = expressions.size();
		if (count == 0) {
			return;
		}

		// Each expression sees this dataset as a variable named by its id and is evaluated in list
		// order for its side effects; results are discarded.
		JexlContext ctx = JexlHelper.createContext();
		Map controls = new HashMap();
		controls.put(getId(), this);
		ctx.setVars(controls);

		for (int i = 0; i < count; i++) {
			String expression = (String) expressions.get(i);
			Expression el = ExpressionFactory.createExpression(expression);
			el.evaluate(ctx);
		}
	}

	public boolean isNoClient() {
		return noClient;
	}

	public void setNoClient(boolean noClient) {
		this.noClient = noClient;
	}

	public MasterDetailLink getMasterLink() {
		return ((masterLinkRef != null) ? ((MasterDetailLink) masterLinkRef.get()) : null);
	}

	public void setMasterLink(MasterDetailLink masterLink) {
		MasterDetailLink originalLink = getMasterLink();
		// Setting the link already held returns early, so it is not detached and then re-attached.
		if (originalLink == masterLink) {
			return;
		}

		if (originalLink != null) {
			// The old link is cut from both ends before the new one is attached.
			originalLink.setDetailDataset(null);
			originalLink.setMasterDataset(null);
		}
		if (masterLink != null) {
			masterLinkRef = new WeakReference(masterLink);
			masterLink.setDetailDataset(this);
		} else {
			masterLinkRef = null;
		}
	}

	@Override
	protected void initNewRecord(Record record) {
		// A new detail record gets its key fields from the current query parameters, e.g. key
		// field DEPT_ID with parameter DEPT_ID=7 gives the new record DEPT_ID 7.
		MasterDetailLink masterLink = getMasterLink();
		if (masterLink != null) {
			String[] fields = masterLink.detailKeyFields();
			if (fields != null) {
				int oldState = getState();
				// The values are assigned in STATE_LOADING, and the earlier state is restored in
				// finally even if a setValue throws.
				setState(STATE_LOADING);
				try {
					ParameterSet parameters = parameters();
					for (int i = 0; i < fields.length; i++) {
						String name = fields[i];
						record.setValue(name, parameters.getValue(name));
					}
				} finally {
					setState(oldState);
				}
			}
		}
	}

	public synchronized void registerDetailLink(MasterDetailLink detailLink) {
		detailLinks.put(detailLink, detailLink);
	}

	public synchronized void unregisterDetailLink(MasterDetailLink detailLink) {
		detailLinks.remove(detailLink);
	}

	public List getDetailLinks() {
		// Returns a copy, so callers may change the list without touching the registered links.
		return new ArrayList(detailLinks.values());
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isAutoLoadPage() {
		return autoLoadPage;
	}

	public void setAutoLoadPage(boolean autoLoadPage) {
		this.autoLoadPage = autoLoadPage;
	}

	public boolean isAutoLoadData() {
		return autoLoadData;
	}

	public void setAutoLoadData(boolean autoLoadData) {
		this.autoLoadData = autoLoadData;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isShowLoadingTip() {
		return showLoadingTip;
	}

	public void setShowLoadingTip(boolean showLoadingTip) {
		this.showLoadingTip = showLoadingTip;
	}

	public String getLoadDataAction() {
		return loadDataAction;
	}

	public void setLoadDataAction(String loadDataAction) {
		this.loadDataAction = loadDataAction;
	}

	public boolean isInsertOnEmpty() {
		return insertOnEmpty;
	}

	public void setInsertOnEmpty(boolean insertOnEmpty) {
		this.insertOnEmpty = insertOnEmpty;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void setRecordSet(RecordSet recordset) {
		// The first call captures whatever record set the dataset held then; later calls never
		// replace that capture.
		if (emptyRecordSet == null) {
			emptyRecordSet = super.recordSet();
		}

		if (recordset == null) {
			super.setRecordSet(emptyRecordSet);
		} else {
			super.setRecordSet(recordset);
		}
	}

	@Override
	protected void fireAfterScroll() {
		// For each registered detail, hands it the record set belonging to this dataset's current
		// record.
		for (Iterator it = detailLinks.values().iterator(); it.hasNext();) {
			MasterDetailLink link = (MasterDetailLink) it.next();
			ViewDataset detailDataset = link.getDetailDataset();
			String detailDatasetId = detailDataset.getId();

			RecordSet rs = null;
			Record current = getCurrent();
			if (current != null) {
				rs = current.getDetailRecords(detailDatasetId);
				// Detail rows are cached on the master record under the detail dataset's id, so
				// scrolling back to a record gives the detail the same RecordSet it had before.
				if (rs == null) {
					rs = new RecordSet();
					current.setDetailRecords(detailDatasetId, rs);
				}
			}

			// With no current record the detail receives null.
			detailDataset.setRecordSet(rs);
		}
	}

	@Override
	protected int internalLoad(boolean createFields, boolean loadData)
			throws Exception {
		// Only a link with a known master changes parameters; otherwise loading goes straight to
		// super.
		MasterDetailLink link = getMasterLink();
		if (link != null && link.getMasterDataset() != null) {
			ViewDataset masterDataset = link.getMasterDataset();
			Record masterCurrent = masterDataset.getCurrent();
			String[] masterKeyFields = link.masterKeyFields();
			String[] detailKeyParameters = link.detailKeyParameters();
			ParameterSet detailParameters = parameters();

			// The two arrays are paired by index, so detailKeyParameters must be at least as long
			// as masterKeyFields; e.g. master field DEPT_ID=7 paired with parameter deptId sets
			// deptId=7.
			if (detailKeyParameters != null) {
				if (masterCurrent != null) {
					for (int j = 0; j < masterKeyFields.length; j++) {
						String detailKeyParameterName = detailKeyParameters[j];
						String masterKeyFieldName = masterKeyFields[j];

						// A parameter that does not yet exist takes its data type from the
						// matching master field before its value is set.
						if (!detailParameters.exists(detailKeyParameterName)) {
							Field masterKeyField = masterDataset.getField(masterKeyFieldName);
							if (masterKeyField != null) {
								detailParameters.setDataType(detailKeyParameterName, masterKeyField
										.getDataType());
							}
						}
						detailParameters.setValue(detailKeyParameterName, masterCurrent
							.getValue(masterKeyFieldName));
					}
				} else {
					for (int j = 0; j < masterKeyFields.length; j++) {
						String detailKeyParameterName = detailKeyParameters[j];
						String masterKeyFieldName = masterKeyFields[j];

						if (!detailParameters.exists(detailKeyParameterName)) {
							Field masterKeyField = masterDataset.getField(masterKeyFieldName);
							if (masterKeyField != null) {
								detailParameters.setDataType(detailKeyParameterName, masterKeyField
										.getDataType());
							}
						}
						// With no current master record each key parameter is still typed but set
						// to null.
						detailParameters.setValue(detailKeyParameterName, null);
					}
				}
			}
		}

		return super.internalLoad(createFields, loadData);
	}

	/**
	 * Set on this dataset by processDetailDatasetSingleFrom whenever nested detail data is loaded;
	 * read and reset by the public load methods.
	 */
	private boolean detailDOLoaded=false;

	protected void processDetailLookup() {
		// Goes depth-first: each detail runs its own lookups and then recurses into its own
		// details.
		for (Iterator it = detailLinks.values().iterator(); it.hasNext();) {
			MasterDetailLink link = (MasterDetailLink) it.next();
			ViewDatasetSupport detailDataset = (ViewDatasetSupport) link.getDetailDataset();
			if (detailDataset != null) {
				detailDataset.processLookup();
				detailDataset.processDetailLookup();
			}
		}
	}

	public int fromDO(Object data) throws Exception {
		// The flag is cleared first so only nested data loaded during this call can trigger lookup
		// processing.
		detailDOLoaded = false;
		int count=super.fromDO(data);
		if (detailDOLoaded){
			processDetailLookup();
		}
		return count;
	}

	protected int doFromDO(Object data) throws Exception {
		if (data == null) {
			return 0;
		}

		int offset = 0;
		// At most this many items are loaded, read from a setting with 5000 as its default; offset
		// is always 0 here.
		int limit = Setting.getInt("data.maxRecordCountInDataset", 5000);
		int count = 0;
		int size = -1;
		if (data instanceof List) {
			List list = (List) data;
			// E.g. a list of 7000 items with the default limit loads indexes 0 to 4999 and returns
			// 5000.
			size = list.size();
			int l=offset + limit;
			if (l>size){
				l=size;
			}
			for (int i = offset; i < l; i++) {
				fromSingleDO(list.get(i), true);
				count++;
			}

        } else if (data instanceof Set) {
            // A set has no index, so every element is iterated and only positions below the limit
            // are loaded.
            int i=0;
            Set set = (Set) data;
            int l=offset + limit;
            for (Iterator iter = set.iterator(); iter.hasNext();) {
                Object item = iter.next();
                if (i>=offset && i<l){
                    fromSingleDO(item, true);
                    count++;
                }
                i++;
            }
            size=i;

		} else if (data.getClass().isArray()) {
			Object[] v = (Object[]) data;
			size = v.length;
			int l = offset + limit;
			if (l > size) {
				l = size;
			}
			for (int i = offset; i < l; i++) {
				fromSingleDO(v[i], true);
				count++;
			}

		} else {
			// Any other object, including a single bean, is loaded as one record.
			fromSingleDO(data, true);
			count++;
		}

		return count;
	}

	private void processDetailDatasetFrom(Object o) throws Exception {
		for (Iterator it = detailLinks.values().iterator(); it.hasNext();) {
			MasterDetailLink link = (MasterDetailLink) it.next();
			processDetailDatasetSingleFrom(o, link);
		}
	}

	private void processDetailDatasetSingleFrom(Object o, MasterDetailLink link)
			throws Exception {
		// Nested data is read from the bean property named by the link and pushed directly into
		// the detail dataset.
		ViewDatasetSupport detailDataset = (ViewDatasetSupport) link
				.getDetailDataset();
		String property = link.getDetailProperty();
		// Links without a detail property take no part in nested loading.
		if (StringHelper.isEmpty(property)) {
			return;
		}

		Object nestedData = PropertyUtils.getSimpleProperty(o, property);
		if (nestedData != null) {
			int oldState = detailDataset.getState();
			// The detail stays in STATE_LOADING while its rows are added, and its prior state is
			// restored in finally even if a row fails.
			detailDataset.setState(STATE_LOADING);
			try {

				if (nestedData instanceof List) {
					List list = (List) nestedData;
					int rcount = list.size();
					for (int i = 0; i < rcount; i++) {
						detailDataset.doFromSingleDO(list.get(i), true);
						// The flag is set on this master dataset, not on the detail, so the
						// master's public load method triggers the lookups afterwards.
						detailDOLoaded=true;
					}

				} else if (nestedData instanceof Set) {
					Set set = (Set) nestedData;
					for (Iterator iter = set.iterator(); iter.hasNext();) {
						detailDataset.doFromSingleDO(iter.next(), true);
						detailDOLoaded=true;
					}
				} else if (nestedData.getClass().isArray()) {
					Object[] v = (Object[]) nestedData;
					for (int i = 0; i < v.length; i++) {
						detailDataset.doFromSingleDO(v[i], true);
						detailDOLoaded=true;
					}
				} else {
					detailDataset.doFromSingleDO(nestedData, true);
					detailDOLoaded=true;
				}
			} finally {
				detailDataset.setState(oldState);
			}
		}
	}

	@Override
	protected Record doFromSingleDO(Object o, boolean newRecord)
			throws Exception {
		// The detail dataset's own doFromSingleDO also runs this step, so nested data several
		// levels deep is loaded in one pass.
		Record record = super.doFromSingleDO(o, newRecord);
		// 在获得主表的数据后，马上处理子表
		processDetailDatasetFrom(o);
		return record;
	}

	public Record fromSingleDO(Object o) throws Exception {
		// Same flag pattern as fromDO: reset, load, and process detail lookups only if nested data
		// arrived.
		detailDOLoaded=false;
		Record record=super.fromSingleDO(o);
		if (detailDOLoaded){
			processDetailLookup();
		}
		return record;
	}

    public Record fromSingleDO(Object o,boolean newRecord) throws Exception{
		detailDOLoaded=false;
		Record record=super.fromSingleDO(o,newRecord);
		if (detailDOLoaded){
			processDetailLookup();
		}
		return record;
    }


	public Object toSingleDO(Record record) throws Exception {

		// After the record is converted, its detail rows are written into the bean's nested
		// collections.
		Object o = super.toSingleDO(record);
		processToDetailDataset(record, o);
		return o;
	}

	public void toSingleDO(Record record, Object o) throws Exception {
		super.toSingleDO(record, o);
		processToDetailDataset(record, o);
	}

	private void processToDetailDataset(Record record, Object o)
			throws Exception {
		for (Iterator it = detailLinks.values().iterator(); it.hasNext();) {
			MasterDetailLink link = (MasterDetailLink) it.next();
			processSingleToDetailDataset(record, o, link);
		}
	}

	private void processSingleToDetailDataset(Record record, Object o,
			MasterDetailLink link) throws Exception {
		ViewDatasetSupport detailDataset = (ViewDatasetSupport) link
				.getDetailDataset();
		String property = link.getDetailProperty();
		if (StringHelper.isEmpty(property)) {
			return;
		}

		// Detail rows come from the cache that fireAfterScroll fills on the master record; null
		// means no rows are added.
		RecordSet detailRecords = record.getDetailRecords(detailDataset.getId());
		Object nestedData = PropertyUtils.getSimpleProperty(o, property);

		if (nestedData == null) {
			// A null property is created only if its declared type is List (ArrayList) or Set
			// (HashSet); any other type leaves it null and nothing is written.
			PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(
					o, property);

			if (List.class.isAssignableFrom(descriptor.getPropertyType())) {
				nestedData = new ArrayList();
			} else if (Set.class.isAssignableFrom(descriptor.getPropertyType())) {
				nestedData = new HashSet();
			}

			if (nestedData != null) {
				PropertyUtils.setSimpleProperty(o, property, nestedData);
			}
		}

		if (nestedData != null) {
			if (nestedData instanceof Collection) {
				// Only rows the default filter reports visible are converted and added; each one
				// goes through the detail's toSingleDO, so deeper levels are written too.
				RecordFilter recordFilter = RecordFilterFactory.createRecordFilter("default");

				Collection collection = (Collection) nestedData;
				for (RecordWrapper wrapper = (detailRecords != null) ? detailRecords.getFirstWrapper() : null; wrapper != null; wrapper = wrapper
						.getNext()) {
					Record detailReccord = wrapper.getRecord();
					if (recordFilter.isRecordVisible(detailReccord)) {
						Object detailObject = detailDataset
								.toSingleDO(detailReccord);
						collection.add(detailObject);
					}
				}

			} else if (nestedData.getClass().isArray()) {
				// Arrays and single objects cannot take added elements, so both end with
				// IllegalStateException.
				throw new IllegalStateException(
						"Can not add a nested object to array!");
			} else {
				throw new IllegalStateException(
						"Can not add a nested object!");
			}
		}
	}

}

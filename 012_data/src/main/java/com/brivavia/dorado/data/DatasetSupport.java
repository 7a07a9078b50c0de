/*
 * Holds a dataset's fields, records, parameters and properties, and moves a cursor over the
 * records that the current record filter lets through. Subclasses supply the field and record
 * factories and the actual load and update steps; this class wraps them in listener events, state
 * switches and bookkeeping. XML configuration fills the fields, parameters and properties through
 * init, and beans can define fields by reflection. Record changes come back through the
 * DataListener callbacks: values are snapshotted before the first change and the change timestamp
 * is bumped, and that timestamp decides when cached indexes are refreshed. The state field gates
 * events: only in STATE_READY do inserts, deletes and changes notify listeners and mark records as
 * new or modified.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HashKeyUtil;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.data.lookup.LookupProcessor;
import com.brivavia.dorado.data.utils.TimestampUtil;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.Variant;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base dataset: a cursor over a record set, change tracking, lazily built indexes and two listener
 * lists, with loading and saving left to subclasses.
 */
public abstract class DatasetSupport implements Dataset, DataListener {
	/**
	 * Default nesting depth for reflective field creation: level 1 is the bean itself and level 2
	 * its bean-typed properties, so deeper properties get no fields.
	 */
	private static final int MAX_PROPERTY_LEVEL = 2;
	private static final String FIELD_TYPE_LOOKUP = "Lookup";
	private static final String FIELD_TYPE_DUMMY = "Dummy";

	private String id;
	private FieldFactory fieldFactory;
	private RecordFactory recordFactory;
	/**
	 * Maps a record to the copy of its values taken before its first change or delete; it is
	 * cleared by resetRecordsState and clear.
	 */
	private Map oldRecords;
	/**
	 * Cached indexes, keyed by a field name or by the key HashKeyUtil makes from an array of field
	 * names.
	 */
	private transient Map indexs;

	private List lookupInfos;

	/**
	 * The linked-list node of the current record; the move and find methods walk its neighbours,
	 * and current mirrors its record.
	 */
	private RecordWrapper currentWrapper;
	private Record current;
	/**
	 * isFirst and isLast are cursor flags kept by setCurrent and the move methods rather than
	 * computed from the record set.
	 */
	private boolean isFirst;
	private boolean isLast;
	private RecordFilter recordFilter;

	/**
	 * Bumped on insert and on each value change; an index whose own timestamp is older is updated
	 * before getIndex returns it.
	 */
	private transient long timestamp;

	private boolean autoCreateFields;
	private int pageSize;
	private int state;
	private Class objectClazz;
	private int maxPropertyLevel = MAX_PROPERTY_LEVEL;

	private transient Vector recordListeners;
	private transient Vector datasetListeners;

	/**
	 * Net number of records inserted minus those deleted in the ready state since the last
	 * internalLoad began; it is also the return value of load.
	 */
	private int counterForLoad = 0;
	/**
	 * Set after the first field-creating load so that later loads do not create fields again.
	 */
	private boolean fieldsCreated;

	private FieldSet _fieldset;
	private RecordSet _recordset;
	private ParameterSet _parameters;

	private MetaData _properties;

	/**
	 * The factories are fetched from abstract methods during construction, so subclass overrides
	 * run before the subclass's own field initializers. Any exception is logged and swallowed,
	 * leaving the fields after the failing step unset.
	 */
	public DatasetSupport() {
		try {
			isFirst = true;
			isLast = true;
			// The page size comes from a global setting and falls back to 100 when the setting is
			// absent.
			pageSize = Setting.getInt("data.defaultPageSize", 100);

			setState(Dataset.STATE_INIT);

			fieldFactory = getFieldFactory();
			recordFactory = getRecordFactory();

			_fieldset = new FieldSet();
			_recordset = new RecordSet();
			oldRecords = new HashMap();
			indexs = new HashMap();
			_parameters = new ParameterSet();
			// The filter named "default" decides record visibility for the cursor until
			// setRecordFilter replaces it.
			recordFilter = RecordFilterFactory.createRecordFilter("default");
			updateTimestamp();
			setState(Dataset.STATE_READY);
			PerformanceLogger.increaseInstanceCount(Dataset.class);
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// Pairs with the increase in the constructor so the performance logger's count of live
		// datasets drops when one is collected.
		PerformanceLogger.decreaseInstanceCount(Dataset.class);
		super.finalize();
	}

	private void updateTimestamp() {
		timestamp = TimestampUtil.next();
	}

	protected abstract FieldFactory getFieldFactory() throws Exception;

	protected abstract RecordFactory getRecordFactory() throws Exception;

	/**
	 * Does nothing while no object class is set; otherwise starts the recursive walk at level 1
	 * with no name or property prefix.
	 */
	public void createFieldsFromObjectClazz() {
		if (objectClazz == null) return;
		createFieldsFromObjectClazz(objectClazz, null, null, 1);
	}

	private static boolean isMapType(Class cl) {
		return cl != null && Map.class.isAssignableFrom(cl);
	}

	/**
	 * Walks the bean properties of clazz. Map types are skipped because their keys are not bean
	 * properties, and recursion stops once level passes maxPropertyLevel.
	 */
	protected void createFieldsFromObjectClazz(Class clazz, String namePrefix,
			String propertyPrefix, int level) {
		if (level > maxPropertyLevel) return;
		if (clazz == null || isMapType(clazz)) return;

		PropertyDescriptor[] props = PropertyUtils
				.getPropertyDescriptors(clazz);
		for (int i = 0; i < props.length; i++) {
			PropertyDescriptor prop = props[i];
			createFieldFromDescriptor(prop, namePrefix, propertyPrefix, level);
		}
	}

	/**
	 * Base-type properties become fields; bean-typed ones recurse with longer prefixes. Example:
	 * on level 1, property address of type Address holding city recurses with prefixes "address",
	 * and city then yields field "address_city" bound to property path "address.city". Arrays,
	 * collections and properties with no type are ignored.
	 */
	protected void createFieldFromDescriptor(PropertyDescriptor prop,
			String namePrefix, String propertyPrefix, int level) {
		String name = prop.getName();
		// 跳过Object级类型的class属性
		if (name.equals("class")) return;

		String fieldName;
		if (StringHelper.isEmpty(namePrefix)) {
			fieldName = name;
		} else {
			fieldName = new StringBuffer().append(namePrefix).append("_")
					.append(name).toString();
		}
		// An existing field of that name is reused, so a field declared in configuration keeps its
		// other settings and only gets its data type and property path overwritten.
		Field field = getField(fieldName);

		Class cl = prop.getPropertyType();
		if (cl == null || cl.isArray()
				|| Collection.class.isAssignableFrom(cl)) {
			return;
		}

		if (DataType.isBaseDataType(cl)) {
			if (field == null) {
				field = addField(fieldName);
			}
			field.setDataType(DataType.parse(cl));

			String property;
			if (StringHelper.isEmpty(propertyPrefix)) {
				property = name;
			} else {
				property = new StringBuffer().append(propertyPrefix)
						.append(".").append(name).toString();
			}
			field.setProperty(property);
		} else {
			// Field names join the parts with an underscore, while property paths join them with a
			// dot for nested bean access.
			String _namePrefix;
			if (StringHelper.isEmpty(namePrefix)) {
				_namePrefix = name;
			} else {
				_namePrefix = new StringBuffer().append(namePrefix)
						.append("_").append(name).toString();
			}

			String _propertyPrefix;
			if (StringHelper.isEmpty(propertyPrefix)) {
				_propertyPrefix = name;
			} else {
				_propertyPrefix = new StringBuffer().append(propertyPrefix)
						.append(".").append(name).toString();
			}

			createFieldsFromObjectClazz(cl, _namePrefix, _propertyPrefix,
					level + 1);
		}
	}

	protected abstract void doUpdate() throws Exception;

	/**
	 * Listeners are created first so that the onInit event at the end reaches those named in the
	 * node. fireOnInit runs even when node is null.
	 */
	public void init(DoradoContext context, XmlNode node) throws Exception {
		if (node != null) {
			initListener(node);

			// Attributes of the node are copied onto this dataset as bean properties, except id,
			// type and listener, which are handled elsewhere or not at all.
			XmlConfigUtils.loadAttributies(node, this, context, new String[] {
					"id", "type", "listener" });

			// 加载Field
			XmlNode[] fieldNodes = null;
			XmlNode fieldsNode = node.getChild("Fields");
			if (fieldsNode != null) {
				fieldNodes = fieldsNode.getChildren();
			}
			if (fieldNodes != null) {
				for (int i = 0; i < fieldNodes.length; i++) {
					XmlNode fieldNode = fieldNodes[i];
					createFieldByNode(context, fieldNode);
				}
			}

			// 加载参数
			ParameterSet ps = parameters();
			XmlNode[] paramNodes = null;
			XmlNode paramsNode = node.getChild("Parameters");
			if (paramsNode != null) {
				paramNodes = paramsNode.getChildren();
			}
			if (paramNodes != null) {
				for (int i = 0; i < paramNodes.length; i++) {
					XmlNode paramNode = paramNodes[i];
					String name = XmlConfigUtils.getNodeAttribute(paramNode,
							"name", context);
					// The data type is set for each parameter node even when it has no value; a
					// value is stored only when the name is non-empty and the value attribute
					// exists.
					ps.setDataType(name, XmlConfigUtils.getNodeAttribute(
							paramNode, "dataType", context));
					String value = XmlConfigUtils.getNodeAttribute(paramNode,
							"value", context);
					if (StringHelper.isNotEmpty(name) && value != null) {
						ps.setString(name, value);
					}
				}
			}

			// 加载属性
			MetaData props = properties();
			XmlNode[] propNodes = null;
			XmlNode propsNode = node.getChild("Properties");
			if (propsNode != null) {
				propNodes = propsNode.getChildren();
			}
			if (propNodes != null) {
				for (int i = 0; i < propNodes.length; i++) {
					XmlNode propNode = propNodes[i];
					String name = XmlConfigUtils.getNodeAttribute(propNode,
							"name", context);
					String value = XmlConfigUtils.getNodeAttribute(propNode,
							"value", context);
					if (StringHelper.isNotEmpty(name) && value != null) {
						props.setString(name, value);
					}
				}
			}
		}

		fireOnInit();
	}

	/**
	 * The listener attribute is a comma-separated list of class names; each is instantiated
	 * reflectively and cast, so a class that is not a DatasetListener throws ClassCastException.
	 */
	protected void initListener(XmlNode node) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		String listenersConfig = node.getAttribute("listener");
		if (StringHelper.isNotEmpty(listenersConfig)) {
			String[] listenerConfigs = StringUtils.split(listenersConfig, ',');
			for (int i = 0; i < listenerConfigs.length; i++) {
				DatasetListener listerner = (DatasetListener) ClassHelper
						.newInstance(listenerConfigs[i]);
				addDatasetListener(listerner);
			}
		}
	}

	/**
	 * The type attribute, compared case-insensitively, picks a lookup, dummy or plain field; any
	 * other or missing type gives a plain field.
	 */
	protected Field createFieldByNode(DoradoContext context, XmlNode node)
			throws LoadXmlPropertyException {
		String type = XmlConfigUtils.getNodeAttribute(node, "type", context);
		Field field;
		if (FIELD_TYPE_LOOKUP.equalsIgnoreCase(type)) {
			field = doCreateLookupFieldByNode(context, node);
		} else if (FIELD_TYPE_DUMMY.equalsIgnoreCase(type)) {
			field = doCreateDummyFieldByNode(context, node);
		} else {
			field = doCreateFieldByNode(context, node);
		}
		// The data type is applied after the field has been created and its attributes loaded, so
		// the dataType attribute overrides whatever the creator set.
		field.setDataType(XmlConfigUtils.getNodeAttribute(node, "dataType",
				context));

		// 加载属性
		MetaData props = field.properties();
		XmlNode[] propNodes = null;
		XmlNode propsNode = node.getChild("Properties");
		if (propsNode != null) {
			propNodes = propsNode.getChildren();
		}
		if (propNodes != null) {
			for (int i = 0; i < propNodes.length; i++) {
				XmlNode propNode = propNodes[i];
				String name = XmlConfigUtils.getNodeAttribute(propNode, "name",
						context);
				String value = XmlConfigUtils.getNodeAttribute(propNode,
						"value", context);
				// Unlike the dataset-level properties, a field property is stored whenever its
				// name is non-empty, even when the value attribute is missing.
				if (StringHelper.isNotEmpty(name)) {
					props.setString(name, value);
				}
			}
		}

		return field;
	}

	private Field doCreateFieldByNode(DoradoContext context, XmlNode node)
			throws LoadXmlPropertyException {
		String name = XmlConfigUtils.getNodeAttribute(node, "name", context);
		BaseField field = addField(name);
		XmlConfigUtils.loadAttributies(node, field, context, new String[] {
				"name", "type", "dataType" });
		return field;
	}

	private Field doCreateDummyFieldByNode(DoradoContext context, XmlNode node)
			throws LoadXmlPropertyException {
		String name = XmlConfigUtils.getNodeAttribute(node, "name", context);
		DummyField field = addDummyField(name);
		XmlConfigUtils.loadAttributies(node, field, context, new String[] {
				"name", "type", "dataType" });
		return field;
	}

	private Field doCreateLookupFieldByNode(DoradoContext context, XmlNode node)
			throws LoadXmlPropertyException {
		String name = XmlConfigUtils.getNodeAttribute(node, "name", context);
		LookupField field = addLookupField(name);
		// The lookup module and dataset go into the field's properties, so they are excluded from
		// the bean attribute copy below.
		MetaData properties = field.properties();
		properties.setString("lookupModule", XmlConfigUtils.getNodeAttribute(
				node, "lookupModule", context));
		properties.setString("lookupDataset", XmlConfigUtils
				.getNodeAttribute(node, "lookupDataset", context));
		XmlConfigUtils.loadAttributies(node, field, context, new String[] {
				"name", "type", "dataType", "lookupModule", "lookupDataset" });
		return field;
	}

	// fields
	public BaseField addField(String name) {
		// Each field comes from the subclass's factory and is appended to the shared field set
		// that inserted records also use.
		BaseField field = fieldFactory.createField(name);
		_fieldset.addField(field);
		return field;
	}

	public LookupField addLookupField(String name) {
		LookupField field = fieldFactory.createLookupField(name);
		_fieldset.addField(field);
		return field;
	}

	public DummyField addDummyField(String name) {
		DummyField field = fieldFactory.createDummyField(name);
		_fieldset.addField(field);
		return field;
	}

	public Field getField(int index) {
		return _fieldset.getField(index);
	}

	public Field getField(String name) {
		return _fieldset.getField(name);
	}

	public Field removeField(int index) {
		return _fieldset.removeField(index);
	}

	public Field removeField(String name) {
		return _fieldset.removeField(name);
	}

	public int getFieldCount() {
		return _fieldset.getCount();
	}

	// index
	public long timestamp() {
		// Change counter of the dataset, compared against each index's own timestamp in getIndex.
		return timestamp;
	}

	/**
	 * Builds an index over the current records and caches it under the field name, replacing any
	 * earlier one.
	 */
	private Index buildIndex(String field) {
		Index index = Index.build(this, field);
		indexs.put(field, index);
		return index;
	}

	private Index buildIndex(String[] fields) {
		Index index = Index.build(this, fields);
		indexs.put(HashKeyUtil.arrayToStringKey(fields), index);
		return index;
	}

	private Index findIndex(String field) {
		return (Index) indexs.get(field);
	}

	private Index findIndex(String[] fields) {
		return findIndex(HashKeyUtil.arrayToStringKey(fields));
	}

	/**
	 * Returns the cached index, building it on first use, or updating it when a record has been
	 * inserted or changed since it was built.
	 */
	public Index getIndex(String field) {
		Index index = findIndex(field);
		if (index == null) {
			index = buildIndex(field);
		} else if (timestamp > index.timestamp()) {
			index.update();
		}
		return index;
	}

	public Index getIndex(String[] fields) {
		Index index = findIndex(fields);
		if (index == null) {
			index = buildIndex(fields);
		} else if (timestamp > index.timestamp()) {
			index.update();
		}
		return index;
	}

	/**
	 * Linear scan over the records the iterator yields, returning the first whose value equals the
	 * given one; ObjectUtils.equals lets null match null.
	 */
	private Record findWithoutIndex(String field, Object value) {
		RecordIterator ri = recordIterator();
		while (ri.hasNext()) {
			Record record = ri.nextRecord();
			if (isMatching(record, field, value)) {
				return record;
			}
		}
		return null;
	}

	private Record findWithoutIndex(String[] fields, Object[] values) {
		RecordIterator ri = recordIterator();
		while (ri.hasNext()) {
			Record record = ri.nextRecord();
			if (isMatching(record, fields, values)) {
				return record;
			}
		}
		return null;
	}

	private static boolean isMatching(Record record, String field, Object value) {
		return ObjectUtils.equals(record.getValue(field), value);
	}

	/**
	 * All pairs must match; fields and values are read in parallel, so values needs at least as
	 * many entries as fields.
	 */
	private static boolean isMatching(Record record, String[] fields,
			Object[] values) {
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i];
			if (!ObjectUtils.equals(record.getValue(name), values[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses an index only when one is already cached, without building or updating it; otherwise
	 * falls back to a scan that stops at the first match.
	 */
	public Record find(String field, Object value) {
		Index index = findIndex(field);
		if (index == null) {
			return findWithoutIndex(field, value);
		}
		return index.find(new Object[] { value });
	}

	public Record find(String[] fields, Object[] values) {
		Index index = findIndex(fields);
		if (index == null) {
			return findWithoutIndex(fields, values);
		}
		return index.find(values);
	}

	public Record[] findAll(String field, Object value) {
		// There is no scan fallback: the index is built or brought up to date here.
		Index index = getIndex(field);
		// The single value is wrapped in a one-element array to match a one-field index key.
		return index.findAll(new Object[] { value });
	}

	public Record[] findAll(String[] fields, Object[] values) {
		Index index = getIndex(fields);
		return index.findAll(values);
	}

	// property
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isAutoCreateFields() {
		return autoCreateFields;
	}

	public void setAutoCreateFields(boolean autoCreateFields) {
		this.autoCreateFields = autoCreateFields;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return _recordset.getPageIndex();
	}

	public void setPageIndex(int pageIndex) {
		_recordset.setPageIndex(pageIndex);
	}

	public int getPageCount() {
		return _recordset.getPageCount();
	}

	public void setPageCount(int pageCount) {
		_recordset.setPageCount(pageCount);
	}

	public int getPossibleRecordCount() {
		return _recordset.getPossibleCount();
	}

	public void setPossibleRecordCount(int possibleRecordCount) {
		_recordset.setPossibleCount(possibleRecordCount);
	}

	public Class getObjectClazz() {
		return objectClazz;
	}

	public void setObjectClazz(Class objectClazz) {
		this.objectClazz = objectClazz;
	}

	/**
	 * An empty name clears the class; an unknown class name is logged and leaves the previous
	 * class in place.
	 */
	public void setObjectClazz(String objectClazz) {
		try {
			if (StringHelper.isEmpty(objectClazz)) {
				this.objectClazz = null;
			} else {
				this.objectClazz = Class.forName(objectClazz);
			}
		} catch (ClassNotFoundException ex) {
			Log.error(ex);
		}
	}

	public int getMaxPropertyLevel() {
		return maxPropertyLevel;
	}

	public void setMaxPropertyLevel(int maxPropertyLevel) {
		this.maxPropertyLevel = maxPropertyLevel;
	}

	// meta info
	public ParameterSet parameters() {
		return _parameters;
	}

	/**
	 * Properties are created on first access, so this never returns null.
	 */
	public MetaData properties() {
		if (_properties == null) {
			_properties = new MetaData();
		}
		return _properties;
	}

	public FieldSet fieldSet() {
		return _fieldset;
	}

	public void setFieldSet(FieldSet fieldset) {
		_fieldset = fieldset;
	}

	// data
	public RecordSet recordSet() {
		return _recordset;
	}

	/**
	 * Resets both cursor flags and moves to the first visible record of the new set.
	 */
	public void setRecordSet(RecordSet recordset) {
		_recordset = recordset;
		isFirst = true;
		isLast = true;
		moveFirst();
	}

	public RecordIterator recordIterator() {
		return new RecordIterator(this);
	}

	public boolean isPageLoaded(int pageIndex) {
		return _recordset.isPageLoaded(pageIndex);
	}

	protected abstract void doLoad(boolean createFields, boolean loadData)
			throws Exception;

	public void createFields() throws Exception {
		internalLoad(true, false);
	}

	public int load() throws Exception {
		return internalLoad(true, true);
	}

	public int load(boolean loadData) throws Exception {
		return internalLoad(true, loadData);
	}

	/**
	 * Runs a load inside STATE_LOADING, so records inserted during it are plain records and raise
	 * no insert events; the previous state is restored even when a step throws.
	 */
	protected int internalLoad(boolean createFields, boolean loadData)
			throws Exception {
		int oldState = state;
		try {
			setState(Dataset.STATE_LOADING);
			// Counting starts at zero so the return value is the number of records this load
			// added.
			counterForLoad = 0;
			// Moving to the last record first makes oldCurrent the record after which newly loaded
			// records follow.
			moveLast();
			Record oldCurrent = current;
			boolean continueDefaultLoadData = true;

			// Before-load listeners can veto the subclass load; the after-load event still fires
			// in that case.
			if (loadData) {
				continueDefaultLoadData = fireBeforeLoadData();
			}
			if (continueDefaultLoadData) {
				// Fields are created only once, and only when auto-creation is on or no fields
				// exist yet. A listener veto skips the field-creating load but still sets
				// fieldsCreated, so the next load does not retry field creation.
				if (createFields && !fieldsCreated
						&& (isAutoCreateFields()
								|| getFieldCount() == 0)) {
					boolean continueDefaultCreateFields = fireBeforeCreateFields();
					if (continueDefaultCreateFields) {
						doLoad(true, loadData);
						fireAfterCreateFields();
					}
					fieldsCreated = true;
				} else {
					doLoad(false, loadData);
				}
			}
			if (loadData) {
				fireAfterLoadData();
			}

			// When records arrived, the cursor goes to the record after the old last one, which is
			// normally the first new record, or to the first record if the dataset had no current
			// record.
			if (counterForLoad > 0) {
				fireBeforeScroll();
				if (oldCurrent != null) {
					setCurrent(oldCurrent);
					moveNext();
				} else {
					moveFirst();
				}
			} else if (loadData) {
				// A data load that added no records still marks the current page as loaded, so
				// isPageLoaded reports it and it is not requested again.
				Integer index = new Integer(getPageIndex());
				Set loadedPages = recordSet().loadedPages();
				if (!loadedPages.contains(index)) {
					loadedPages.add(index);
				}
			}
		} finally {
			setState(oldState);
		}
		return counterForLoad;
	}

	/**
	 * Lookup fields are resolved in the loading state, so filling their values raises no change
	 * events and marks no records modified.
	 */
	public void processLookup() {
		int oldState = state;
		try {
			setState(Dataset.STATE_LOADING);
			initLookupInfo();
			processAllLookup();
		} finally {
			setState(oldState);
		}
	}

	public void update() throws Exception {
		// Every record is validated before the save, and this runs even when a listener vetoes the
		// default update; a validation exception aborts before doUpdate.
		boolean continueDefaultUpdate = fireBeforeUpdateData();
		// 自动记录校验
		RecordIterator ri = recordIterator();
		while (ri.hasNext()) {
			Record record = ri.nextRecord();
			record.validate();
		}
		if (continueDefaultUpdate) {
			doUpdate();
		}
		fireAfterUpdateData();
		// After saving, changed records lose their change state, deleted ones are dropped and
		// snapshots are discarded.
		resetRecordsState();
	}

	public void resetRecordsState() {
		oldRecords.clear();
		RecordIterator ri = recordIterator();
		// Only the records the iterator treats as changed are visited, so unchanged records keep
		// their state.
		ri.setVisibility("changed");
		while (ri.hasNext()) {
			Record record = ri.nextRecord();
			if (record.getState() == Record.STATE_DELETED) {
				_recordset.removeRecord(record);
			} else {
				record.setState(Record.STATE_NONE);
			}
		}
		// The current record may have just been removed or hidden, so the cursor is moved to a
		// visible neighbour if needed.
		validateCursor();
	}

	/**
	 * Drops indexes, snapshots and all records, then clears the cursor, which fires scroll events
	 * when a record was current.
	 */
	public void clear() {
		indexs.clear();
		oldRecords.clear();
		_recordset.clear();
		setCurrent((RecordWrapper) null);
	}

	private void initLookupInfo() {
		lookupInfos = LookupProcessor.prepareLookupInfos(_fieldset);
	}

	/**
	 * Lookup infos come from processLookup; nothing happens when none have been prepared or the
	 * list is empty.
	 */
	private void processAllLookup() {
		if (lookupInfos != null && lookupInfos.size() > 0) {
			LookupProcessor.processDataset(this, lookupInfos);
		}
	}

	// cursor
	protected boolean isRecordVisible(Record record) {
		// Visibility is delegated to the filter, so a record may be in the set yet be skipped by
		// the cursor.
		return recordFilter.isRecordVisible(record);
	}

	/**
	 * Steps backwards through the linked wrappers, skipping records the filter hides, and returns
	 * null at the start; the given wrapper must not be null.
	 */
	protected RecordWrapper findPrev(RecordWrapper wrapper) {
		RecordWrapper w = wrapper;
		while (true) {
			if ((w = w.getPrev()) != null) {
				if (isRecordVisible(w.getRecord())) {
					return w;
				}
			} else {
				return null;
			}
		}
	}

	protected RecordWrapper findNext(RecordWrapper wrapper) {
		RecordWrapper w = wrapper;
		while (true) {
			if ((w = w.getNext()) != null) {
				if (isRecordVisible(w.getRecord())) {
					return w;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Picks the cursor's replacement: the nearest visible record before the current one, else the
	 * nearest after it, else null.
	 */
	private RecordWrapper findNewCurrent() {
		RecordWrapper w = findPrev(currentWrapper);
		if (w == null) {
			w = findNext(currentWrapper);
		}
		return w;
	}

	public void setRecordFilter(RecordFilter recordFilter) {
		this.recordFilter = recordFilter;
		validateCursor();
	}

	public RecordFilter getRecordFilter() {
		return recordFilter;
	}

	/**
	 * Returns true only when the current record had become invisible and the cursor was moved.
	 */
	public boolean validateCursor() {
		if (current != null && !isRecordVisible(current)) {
			setCurrent(findNewCurrent());
			return true;
		}
		return false;
	}

	public Record getCurrent() {
		return current;
	}

	/**
	 * Setting the same wrapper is a no-op with no scroll events. Otherwise both flags are set for
	 * an empty cursor or cleared for a real one, and the move methods set them again afterwards.
	 */
	private void setCurrent(RecordWrapper wrapper) {
		if (currentWrapper == wrapper) {
			return;
		}

		fireBeforeScroll();
		if (wrapper == null) {
			currentWrapper = null;
			current = null;
			isFirst = true;
			isLast = true;
		} else {
			// A hidden record cannot become current; the exception message includes the record's
			// state to show why it was filtered.
			if (!isRecordVisible(wrapper.getRecord())) {
				throw new IllegalStateException(
						"Can not set current record! Record state: "
								+ wrapper.getRecord().getState());
			}
			currentWrapper = wrapper;
			current = wrapper.getRecord();
			isFirst = false;
			isLast = false;
		}
		fireAfterScroll();
	}

	/**
	 * The record is resolved to its wrapper in the record set, so the linked-list neighbours are
	 * available to the move methods.
	 */
	public void setCurrent(Record record) {
		setCurrent(_recordset.findWrapper(record));
	}

	public boolean isFirst() {
		return isFirst;
	}

	public boolean isLast() {
		return isLast;
	}

	/**
	 * Does nothing on an empty record set. If the first record is hidden the next visible one is
	 * used; when none is visible, wrapper is null and the cursor is cleared.
	 */
	public void moveFirst() {
		RecordWrapper wrapper = _recordset.getFirstWrapper();
		if (wrapper != null) {
			if (!isRecordVisible(wrapper.getRecord())) {
				wrapper = findNext(wrapper);
			}
			if (currentWrapper != wrapper) {
				setCurrent(wrapper);
			} else {
				isLast = (wrapper == null);
			}
			isFirst = true;
		}
	}

	/**
	 * With no current record this behaves like moveFirst; at the start of the visible records the
	 * cursor stays and isFirst becomes true.
	 */
	public void movePrev() {
		if (current == null) {
			moveFirst();
		} else {
			RecordWrapper wrapper = findPrev(currentWrapper);
			if (wrapper != null && currentWrapper != wrapper) {
				setCurrent(wrapper);
			} else {
				isLast = (currentWrapper == null);
			}
			isFirst = (wrapper == null);
		}
	}

	/**
	 * With no current record this behaves like moveLast; at the end of the visible records the
	 * cursor stays and isLast becomes true.
	 */
	public void moveNext() {
		if (current == null) {
			moveLast();
		} else {
			RecordWrapper wrapper = findNext(currentWrapper);
			if (wrapper != null && currentWrapper != wrapper) {
				setCurrent(wrapper);
			} else {
				isFirst = (currentWrapper == null);
			}
			isLast = (wrapper == null);
		}
	}

	/**
	 * Mirror of moveFirst, searching backwards from the last record for a visible one.
	 */
	public void moveLast() {
		RecordWrapper wrapper = _recordset.getLastWrapper();
		if (wrapper != null) {
			if (!isRecordVisible(wrapper.getRecord())) {
				wrapper = findPrev(wrapper);
			}
			if (currentWrapper != wrapper) {
				setCurrent(wrapper);
			} else {
				isFirst = (wrapper == null);
			}
			isLast = true;
		}
	}

	// insert
	public Record insertRecord() {
		// Records inserted while ready are marked new so they will be saved as inserts; during
		// loading they are plain records.
		if (state == Dataset.STATE_READY) {
			return insertRecord(Record.STATE_NEW, null);
		}
		return insertRecord(Record.STATE_NONE, null);
	}

	public Record insertRecord(int state) {
		return insertRecord(state, null);
	}

	/**
	 * Creates the record, wires it to this dataset's field set, fills defaults, appends it, and
	 * makes it current; the returned value is the new current record.
	 */
	private Record insertRecord(int state, Object DO) {
		Record record = recordFactory.createRecord(DO);
		record.setState(state);
		record.setFieldSet(_fieldset);
		record.setDataset(this);
		// 填充默认值
		if ((!Setting.getBoolean("fixBug_090423")
				|| this.state == Dataset.STATE_READY
				&& state == Record.STATE_NEW)) {
			// The setting flag is read as a negation OR-ed with a conjunction: when the setting is
			// off defaults are always applied, and when it is on only for new records inserted
			// while ready. Records built from an object never get defaults.
			if (DO == null) {
				int fcount = _fieldset.getCount();
				for (int i = 0; i < fcount; i++) {
					Field field = _fieldset.getField(i);
					Object defaultValue = field.getDefaultValue();
					if (defaultValue != null) {
						String name = field.getName();
						// String defaults go through setString and other defaults are stored as
						// they are.
						if (defaultValue instanceof String) {
							record.setString(name, (String) defaultValue);
						} else {
							record.setValue(name, defaultValue);
						}
					}
				}
			}
		}

		if (this.state == Dataset.STATE_READY) {
			fireBeforeInsert(record);
		}

		// Insert events, like the other record events, fire only in the ready state, so loading
		// stays silent.
		RecordWrapper wrapper = _recordset.insertRecord(record);
		initNewRecord(record);
		// Counted even while loading; internalLoad uses this count to know whether records
		// arrived.
		counterForLoad++;
		if (this.state == Dataset.STATE_READY) {
			fireAfterInsert(record);
		}

		// Bumping the timestamp makes every cached index stale, so the next getIndex call updates
		// it.
		updateTimestamp();
		setCurrent(wrapper);

		return current;
	}

	/**
	 * Hook for subclasses, called after the record is in the set and before the after-insert
	 * event.
	 */
	protected void initNewRecord(Record record) {
	}

	// delete
	private void doDeleteRecord(Record record) {
		// While ready, a new record is dropped outright since it was never saved, while any other
		// record is snapshotted and marked deleted until resetRecordsState removes it. Outside the
		// ready state the record is removed with no events and no count change.
		if (state == Dataset.STATE_READY) {
			fireBeforeDelete(record);
			if (record.getState() == Record.STATE_NEW) {
				record.setDeleted(true);
				_recordset.removeRecord(record);
			} else {
				makeOldRecord(record);
				record.setState(Record.STATE_DELETED);
			}
			counterForLoad--;
			fireAfterDelete(record);
		} else {
			record.setDeleted(true);
			_recordset.removeRecord(record);
		}
	}

	/**
	 * The replacement current record is chosen before the delete, from the neighbours of the
	 * still-linked wrapper; without a current record this throws.
	 */
	public void deleteRecord() {
		if (current == null)
			throw new NoCurrentRecordException();

		RecordWrapper wrapper = findNewCurrent();
		doDeleteRecord(current);
		setCurrent(wrapper);
	}

	/**
	 * Deleting the current record goes through the cursor path so the cursor moves off it.
	 */
	public void deleteRecord(Record record) {
		if (record == current) {
			deleteRecord();
		} else {
			doDeleteRecord(record);
		}
	}

	// record
	public int getRecordState() {
		if (current == null)
			throw new NoCurrentRecordException();
		return current.getState();
	}

	public void setRecordState(int state) {
		if (current == null)
			throw new NoCurrentRecordException();
		current.setState(state);
	}

	/**
	 * Returns the pre-change snapshot when one exists, otherwise the record itself, which holds
	 * the original values when it is unchanged; null gives null.
	 */
	public ReadRecord getOldRecord(Record record) {
		if (record != null) {
			ReadRecord oldRecord = (ReadRecord) oldRecords.get(record);
			if (oldRecord == null) {
				oldRecord = record;
			}
			return oldRecord;
		}
		return null;
	}

	/**
	 * Index access maps the position to a field name and reads the current record, so each typed
	 * getter throws when there is no current record.
	 */
	public Object getValue(int index) {
		String name = _fieldset.indexToName(index);
		return getValue(name);
	}

	public BigDecimal getBigDecimal(int index) {
		return VariantHelper.parseBigDecimal(getValue(index));
	}

	public boolean getBoolean(int index) {
		return VariantHelper.parseBoolean(getValue(index));
	}

	public byte getByte(int index) {
		return VariantHelper.parseByte(getValue(index));
	}

	public Date getDate(int index) {
		return VariantHelper.parseDate(getValue(index));
	}

	public double getDouble(int index) {
		return VariantHelper.parseDouble(getValue(index));
	}

	public float getFloat(int index) {
		return VariantHelper.parseFloat(getValue(index));
	}

	public int getInt(int index) {
		return VariantHelper.parseInt(getValue(index));
	}

	public long getLong(int index) {
		return VariantHelper.parseLong(getValue(index));
	}

	public short getShort(int index) {
		return VariantHelper.parseShort(getValue(index));
	}

	public String getString(int index) {
		return VariantHelper.parseString(getValue(index));
	}

	/**
	 * A field counts as null only when its raw value is null; an empty string is not null here.
	 */
	public boolean isNull(int index) {
		return getValue(index) == null;
	}

	public void setValue(int index, Object value) {
		String name = _fieldset.indexToName(index);
		setValue(name, value);
	}

	public void setBigDecimal(int index, BigDecimal value) {
		setValue(index, value);
	}

	public void setBoolean(int index, boolean value) {
		setValue(index, new Boolean(value));
	}

	public void setByte(int index, byte value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setDate(int index, Date value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setDouble(int index, double value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setFloat(int index, float value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setInt(int index, int value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setLong(int index, long value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setShort(int index, short value) {
		setValue(index, VariantHelper.toObject(value));
	}

	public void setString(int index, String value) {
		setValue(index, value);
	}

	public void setNull(int index) {
		setValue(index, null);
	}

	/**
	 * All name-based getters and setters act on the current record and throw
	 * NoCurrentRecordException when there is none.
	 */
	public Object getValue(String name) {
		if (current == null)
			throw new NoCurrentRecordException();
		return current.getValue(name);
	}

	public BigDecimal getBigDecimal(String name) {
		return VariantHelper.parseBigDecimal(getValue(name));
	}

	public boolean getBoolean(String name) {
		return VariantHelper.parseBoolean(getValue(name));
	}

	public byte getByte(String name) {
		return VariantHelper.parseByte(getValue(name));
	}

	public Date getDate(String name) {
		return VariantHelper.parseDate(getValue(name));
	}

	public double getDouble(String name) {
		return VariantHelper.parseDouble(getValue(name));
	}

	public float getFloat(String name) {
		return VariantHelper.parseFloat(getValue(name));
	}

	public int getInt(String name) {
		return VariantHelper.parseInt(getValue(name));
	}

	public long getLong(String name) {
		return VariantHelper.parseLong(getValue(name));
	}

	public short getShort(String name) {
		return VariantHelper.parseShort(getValue(name));
	}

	public String getString(String name) {
		return VariantHelper.parseString(getValue(name));
	}

	public boolean isNull(String name) {
		return getValue(name) == null;
	}

	public void setValue(String name, Object value) {
		if (current == null)
			throw new NoCurrentRecordException();
		current.setValue(name, value);
	}

	public void setBigDecimal(String name, BigDecimal value) {
		setValue(name, value);
	}

	public void setBoolean(String name, boolean value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setByte(String name, byte value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setDate(String name, Date value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setDouble(String name, double value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setFloat(String name, float value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setInt(String name, int value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setLong(String name, long value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setShort(String name, short value) {
		setValue(name, VariantHelper.toObject(value));
	}

	public void setString(String name, String value) {
		setValue(name, value);
	}

	public void setNull(String name) {
		setValue(name, null);
	}

	// listener
	private boolean makingOldRecord = false;

	/**
	 * Copies every field value of a record into a new BaseRecord, only for unchanged records
	 * without a snapshot, so the values before the first change are kept. The flag makes calls
	 * that re-enter during the copy return at once.
	 */
	private void makeOldRecord(ReadRecord record) {
		if (makingOldRecord)
			return;

		makingOldRecord = true;
		try {
			if (record.getState() == Record.STATE_NONE
					&& oldRecords.get(record) == null) {
				Record oldRecord = new BaseRecord();
				oldRecord.setFieldSet(_fieldset);
				int fcount = _fieldset.getCount();
				for (int i = 0; i < fcount; i++) {
					String name = _fieldset.indexToName(i);
					oldRecord.setValue(name, record.getValue(name));
				}
				oldRecords.put(record, oldRecord);
				// The snapshot is attached to the dataset only after the values are copied.
				oldRecord.setDataset(this);
			}
		} finally {
			makingOldRecord = false;
		}
	}

	/**
	 * Callback from records before a value changes; ignored unless ready, so loading and lookup
	 * writes neither snapshot nor notify.
	 */
	public void beforeChange(ReadRecord record, String fieldName, Variant value) {
		if (state == Dataset.STATE_READY) {
			fireBeforeChange(record, fieldName, value);
		}
	}

	public void afterChange(ReadRecord record, String fieldName) {
		if (state == Dataset.STATE_READY) {
			fireAfterChange(record, fieldName);
		}
	}

	public synchronized void removeRecordListener(RecordListener l) {
		if (recordListeners != null && recordListeners.contains(l)) {
			recordListeners.removeElement(l);
		}
	}

	/**
	 * The list is created on first add, and a listener equal to one already registered is not
	 * added twice.
	 */
	public synchronized void addRecordListener(RecordListener l) {
		if (recordListeners == null) {
			recordListeners = new Vector(1);
		}
		if (!recordListeners.contains(l)) {
			recordListeners.addElement(l);
		}
	}

	/**
	 * Before events go to record listeners in registration order.
	 */
	protected void fireBeforeScroll() {
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = 0; i < count; i++) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.beforeScroll(this);
			}
		}
	}

	/**
	 * After events go in reverse registration order, so the first listener is notified last.
	 */
	protected void fireAfterScroll() {
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.afterScroll(this);
			}
		}
	}

	protected void fireBeforeInsert(Record record) {
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = 0; i < count; i++) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.beforeInsert(this, record);
			}
		}
	}

	protected void fireAfterInsert(Record record) {
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.afterInsert(this, record);
			}
		}
	}

	protected void fireBeforeChange(ReadRecord record, String fieldName,
			Variant value) {
		// The snapshot is taken before listeners run, so it holds the values as they were before
		// this change.
		makeOldRecord(record);
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = 0; i < count; i++) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.beforeChange(this, record, fieldName, value);
			}
		}
	}

	protected void fireAfterChange(ReadRecord record, String fieldName) {
		// The timestamp is bumped on each change so indexes over the changed field are updated on
		// next use.
		updateTimestamp();
		// Only unchanged records become modified; new and deleted records keep their state.
		if (record.getState() == Record.STATE_NONE) {
			((Record) record).setState(Record.STATE_MODIFIED);
		}
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.afterChange(this, record, fieldName);
			}
		}
	}

	protected void fireBeforeDelete(ReadRecord record) {
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = 0; i < count; i++) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.beforeDelete(this, record);
			}
		}
	}

	protected void fireAfterDelete(ReadRecord record) {
		if (recordListeners != null) {
			int count = recordListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				RecordListener l = (RecordListener) recordListeners.get(i);
				l.afterDelete(this, record);
			}
		}
	}

	public synchronized void removeDatasetListener(DatasetListener l) {
		if (datasetListeners != null && datasetListeners.contains(l)) {
			datasetListeners.removeElement(l);
		}
	}

	public synchronized void addDatasetListener(DatasetListener l) {
		if (datasetListeners == null) {
			datasetListeners = new Vector(1);
		}
		if (!datasetListeners.contains(l)) {
			datasetListeners.addElement(l);
		}
	}

	/**
	 * Returns the live listener vector, or null while no dataset listener has been added.
	 */
	public List getDatasetListeners() {
		return datasetListeners;
	}

	protected void fireOnInit() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				l.onInit(this);
			}
		}
	}

	/**
	 * Listeners are asked in order; the first that returns false stops the rest and vetoes the
	 * default field creation. With no listeners the result is true.
	 */
	protected boolean fireBeforeCreateFields() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = 0; i < count; i++) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				boolean continueDefault = l.beforeCreateFields(this);
				if (!continueDefault) {
					return false;
				}
			}
		}
		return true;
	}

	protected void fireAfterCreateFields() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				l.afterCreateFields(this);
			}
		}
	}

	protected boolean fireBeforeLoadData() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = 0; i < count; i++) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				boolean continueDefault = l.beforeLoadData(this);
				if (!continueDefault) {
					return false;
				}
			}
		}
		return true;
	}

	protected void fireAfterLoadData() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				l.afterLoadData(this);
			}
		}
	}

	protected boolean fireBeforeUpdateData() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = 0; i < count; i++) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				boolean continueDefault = l.beforeUpdateData(this);
				if (!continueDefault) {
					return false;
				}
			}
		}
		return true;
	}

	protected void fireAfterUpdateData() throws Exception {
		if (datasetListeners != null) {
			int count = datasetListeners.size();
			for (int i = count - 1; i >= 0; i--) {
				DatasetListener l = (DatasetListener) datasetListeners.get(i);
				l.afterUpdateData(this);
			}
		}
	}

	/**
	 * When the named boolean setting is on, fields are created first (load with no data) before
	 * the records are filled.
	 */
	public int fromDO(Object data) throws Exception {
		if (Setting.getBoolean("fixBug_080815A")) {
			load(false);
		}
		return doFromDO(data);
	}

	/**
	 * Inserts one new record per element and returns how many were read. Lists are read by index,
	 * other collections by iterator, and arrays are cast to Object[]; any other object, including
	 * a map, becomes a single record. Null returns 0.
	 */
	protected int doFromDO(Object data) throws Exception {
		int count = 0;
		if (data == null)
			return count;

		if (data instanceof List) {
			List list = (List) data;
			count = list.size();
			for (int i = 0; i < count; i++) {
				fromSingleDO(list.get(i), true);
			}
		} else if (data instanceof Collection) {
			Collection collection = (Collection) data;
			Iterator iter = collection.iterator();
			while (iter.hasNext()) {
				fromSingleDO(iter.next(), true);
				count++;
			}
		} else if (data.getClass().isArray()) {
			Object[] v = (Object[]) data;
			count = v.length;
			for (int i = 0; i < count; i++) {
				fromSingleDO(v[i], true);
			}
		} else {
			fromSingleDO(data, true);
			count = 1;
		}

		return count;
	}

	public Record fromSingleDO(Object o) throws Exception {
		return fromSingleDO(o, false);
	}

	public Record fromSingleDO(Object o, boolean newRecord) throws Exception {
		return doFromSingleDO(o, newRecord);
	}

	protected Record doFromSingleDO(Object o, boolean newRecord)
			throws Exception {
		int oldState = getState();
		// The loading state makes the inserted record a plain unchanged record with no insert or
		// change events, instead of a new one.
		setState(Dataset.STATE_LOADING);
		try {
			if (newRecord) {
				insertRecord();
			}
			// Without newRecord the object is written into the existing current record, which must
			// exist.
			current.fromDO(o);
			return current;
		} finally {
			setState(oldState);
		}
	}

	public List toDO() throws Exception {
		return toDO("all");
	}

	/**
	 * The visibility string is passed to the record iterator to choose which records are
	 * converted; the no-argument form uses "all".
	 */
	public List toDO(String visibility) throws Exception {
		List list = new Vector();
		doToDO(list, visibility);
		return list;
	}

	public void toDO(Collection collection) throws Exception {
		toDO(collection, "all");
	}

	public void toDO(Collection collection, String visibility) throws Exception {
		doToDO(collection, visibility);
	}

	protected void doToDO(Collection collection, String visibility)
			throws Exception {
		RecordIterator iter = recordIterator();
		iter.setVisibility(visibility);
		while (iter.hasNext()) {
			Record record = iter.nextRecord();
			collection.add(toSingleDO(record));
		}
	}

	/**
	 * Returns null when there is no current record rather than throwing.
	 */
	public Object toSingleDO() throws Exception {
		Record current = getCurrent();
		if (current != null) {
			return toSingleDO(getCurrent());
		}
		return null;
	}

	public Object toSingleDO(Record record) throws Exception {
		return record.toDO();
	}

	public void toSingleDO(Object o) throws Exception {
		Record current = getCurrent();
		if (current != null) {
			toSingleDO(getCurrent(), o);
		}
	}

	public void toSingleDO(Record record, Object o) throws Exception {
		record.toDO(o);
	}

	/**
	 * Multi-line debug text with the id, the concrete class and the field set, record set, current
	 * record, parameters and properties.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(String.valueOf(getId()));
		sb.append("(").append(getClass()).append(")\n");
		sb.append("\t").append("fieldSet: ").append(fieldSet())
				.append("\n");
		sb.append("\t").append("recordSet: ").append(recordSet())
				.append("\n");
		sb.append("\t").append("current: ").append(getCurrent())
				.append("\n");
		sb.append("\t").append("parameters: ").append(parameters())
				.append("\n");
		sb.append("\t").append("properties: ").append(properties());
		return sb.toString();
	}
}

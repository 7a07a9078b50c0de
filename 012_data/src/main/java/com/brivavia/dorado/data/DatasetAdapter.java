/*
 * Wraps another Dataset and passes calls through to it. Every method except the constructors,
 * getTarget, setTarget and init hands its arguments to the wrapped target and returns the target's
 * result unchanged. The adapter's only state is that target. Fields, records, the current record,
 * paging, filters, listeners and timestamps all live in the target, so two adapters over one
 * target see the same data and the same current record. A target must be set before any forwarded
 * call, because with a null target each of them throws NullPointerException.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Dataset（数据集）的适配器。
 * 
 */
public class DatasetAdapter implements Dataset {

	/**
	 * The wrapped dataset. It is null until the one-argument constructor or setTarget assigns it,
	 * and it can be replaced at any time, after which every later forwarded call goes to the new
	 * target.
	 */
	private Dataset target;

	/**
	 * Leaves target null, so setTarget must be called before any forwarded method is used.
	 */
	public DatasetAdapter() {
	}

	public DatasetAdapter(Dataset target) {
		// Goes through setTarget rather than assigning the field, so a subclass that overrides
		// setTarget also sees the constructor's target.
		setTarget(target);
	}

	public Dataset getTarget() {
		return target;
	}

	public void setTarget(Dataset target) {
		// Only the reference changes. Listeners, filters, paging and the current record that were
		// set through this adapter stay on the old target, because the adapter keeps no copy of
		// them.
		this.target = target;
	}

	public String getId() {
		return target.getId();
	}

	public void setId(String id) {
		target.setId(id);
	}

	/**
	 * The body is empty. The context and configData are not passed to the target, so calling init
	 * through this adapter leaves the target as it was.
	 */
	public void init(DoradoContext context, XmlNode configData)
			throws Exception {
	}

	/**
	 * Fields are created inside the target, so the returned field belongs to the target's field
	 * set and shows up through getField and getFieldCount on any adapter over it.
	 */
	public BaseField addField(String name) {
		return target.addField(name);
	}

	public LookupField addLookupField(String name) {
		return target.addLookupField(name);
	}

	public DummyField addDummyField(String name) {
		return target.addDummyField(name);
	}

	/**
	 * Index-based field access follows the target's field order, since the index is passed on
	 * unchanged.
	 */
	public Field getField(int index) {
		return target.getField(index);
	}

	public Field getField(String name) {
		return target.getField(name);
	}

	public Field removeField(int index) {
		return target.removeField(index);
	}

	public Field removeField(String name) {
		return target.removeField(name);
	}

	public int getFieldCount() {
		return target.getFieldCount();
	}

	/**
	 * Building fields from the object class happens inside the target and uses the class that was
	 * set there, whether it came through this adapter or directly.
	 */
	public void createFieldsFromObjectClazz() {
		target.createFieldsFromObjectClazz();
	}

	public long timestamp() {
		return target.timestamp();
	}

	/**
	 * The adapter neither builds nor caches Index objects. Each request is answered by the target,
	 * so the result follows the target's fields and its handling of unknown names.
	 */
	public Index getIndex(String fieldName) {
		return target.getIndex(fieldName);
	}

	public Index getIndex(String[] fieldNames) {
		return target.getIndex(fieldNames);
	}

	/**
	 * Whatever the target returns, including null or an empty array when nothing matches, is
	 * passed back unchanged.
	 */
	public Record find(String fieldName, Object value) {
		return target.find(fieldName, value);
	}

	public Record find(String[] fieldNames, Object[] values) {
		return target.find(fieldNames, values);
	}

	public Record[] findAll(String fieldName, Object value) {
		return target.findAll(fieldName, value);
	}

	public Record[] findAll(String[] fieldNames, Object[] values) {
		return target.findAll(fieldNames, values);
	}

	public int getState() {
		return target.getState();
	}

	public void setState(int state) {
		target.setState(state);
	}

	public boolean isAutoCreateFields() {
		return target.isAutoCreateFields();
	}

	public void setAutoCreateFields(boolean autoCreateFields) {
		target.setAutoCreateFields(autoCreateFields);
	}

	/**
	 * Paging values are stored only in the target. A page size set here can be read back through
	 * any other adapter over the same target, or through the target itself.
	 */
	public int getPageSize() {
		return target.getPageSize();
	}

	public void setPageSize(int pageSize) {
		target.setPageSize(pageSize);
	}

	public int getPageIndex() {
		return target.getPageIndex();
	}

	public void setPageIndex(int pageIndex) {
		target.setPageIndex(pageIndex);
	}

	public int getPageCount() {
		return target.getPageCount();
	}

	public boolean isPageLoaded(int pageNo) {
		return target.isPageLoaded(pageNo);
	}

	public void setPageCount(int pageCount) {
		target.setPageCount(pageCount);
	}

	public int getPossibleRecordCount() {
		return target.getPossibleRecordCount();
	}

	public void setPossibleRecordCount(int possibleRecordCount) {
		target.setPossibleRecordCount(possibleRecordCount);
	}

	/**
	 * The object class is read from the target. Both setObjectClazz overloads, by name and by
	 * Class, change it there.
	 */
	public Class getObjectClazz() {
		return target.getObjectClazz();
	}

	public void setObjectClazz(String objectClassName) {
		target.setObjectClazz(objectClassName);
	}

	public void setObjectClazz(Class objectClazz) {
		target.setObjectClazz(objectClazz);
	}

	public int getMaxPropertyLevel() {
		return target.getMaxPropertyLevel();
	}

	public void setMaxPropertyLevel(int maxPropertyLevel) {
		target.setMaxPropertyLevel(maxPropertyLevel);
	}

	/**
	 * The parameters, properties, field set and record set returned here are whatever the target
	 * returns. The adapter makes no object of its own, so changes made to them affect the target.
	 */
	public ParameterSet parameters() {
		return target.parameters();
	}

	public MetaData properties() {
		return target.properties();
	}

	public FieldSet fieldSet() {
		return target.fieldSet();
	}

	/**
	 * Replacing the field set or record set changes the target, so every user of that target sees
	 * the new set.
	 */
	public void setFieldSet(FieldSet fieldSet) {
		target.setFieldSet(fieldSet);
	}

	public RecordSet recordSet() {
		return target.recordSet();
	}

	public void setRecordSet(RecordSet recordSet) {
		target.setRecordSet(recordSet);
	}

	public RecordIterator recordIterator() {
		return target.recordIterator();
	}

	public void createFields() throws Exception {
		target.createFields();
	}

	/**
	 * Loading runs in the target. Its record count is returned as is, and any exception it throws
	 * passes through unwrapped.
	 */
	public int load() throws Exception {
		return target.load();
	}

	public int load(boolean reload) throws Exception {
		return target.load(reload);
	}

	/**
	 * Lookup processing, clearing, updating and resetting record states all act on the target's
	 * records, not on a copy held here.
	 */
	public void processLookup() {
		target.processLookup();
	}

	public void clear() {
		target.clear();
	}

	public void update() throws Exception {
		target.update();
	}

	public void resetRecordsState() {
		target.resetRecordsState();
	}

	/**
	 * The filter is held by the target, so it also affects reads made directly on the target or
	 * through other adapters.
	 */
	public void setRecordFilter(RecordFilter filter) {
		target.setRecordFilter(filter);
	}

	public RecordFilter getRecordFilter() {
		return target.getRecordFilter();
	}

	/**
	 * The cursor belongs to the target. Moves, inserts and deletes made through this adapter
	 * change the same current record that other users of the target see.
	 */
	public Record getCurrent() {
		return target.getCurrent();
	}

	public void setCurrent(Record record) {
		target.setCurrent(record);
	}

	public boolean isFirst() {
		return target.isFirst();
	}

	public boolean isLast() {
		return target.isLast();
	}

	public void moveFirst() {
		target.moveFirst();
	}

	public void movePrev() {
		target.movePrev();
	}

	public void moveNext() {
		target.moveNext();
	}

	public void moveLast() {
		target.moveLast();
	}

	public Record insertRecord() {
		return target.insertRecord();
	}

	public Record insertRecord(int index) {
		return target.insertRecord(index);
	}

	public void deleteRecord() {
		target.deleteRecord();
	}

	public void deleteRecord(Record record) {
		target.deleteRecord(record);
	}

	public int getRecordState() {
		return target.getRecordState();
	}

	public void setRecordState(int recordState) {
		target.setRecordState(recordState);
	}

	/**
	 * The old version of a record comes from the target, which is where the record's earlier
	 * values are kept.
	 */
	public ReadRecord getOldRecord(Record record) {
		return target.getOldRecord(record);
	}

	/**
	 * Index-based getters and setters act on the target's current record and pass the field index
	 * on unchanged.
	 */
	public Object getValue(int fieldIndex) {
		return target.getValue(fieldIndex);
	}

	public BigDecimal getBigDecimal(int fieldIndex) {
		return target.getBigDecimal(fieldIndex);
	}

	public boolean getBoolean(int fieldIndex) {
		return target.getBoolean(fieldIndex);
	}

	public byte getByte(int fieldIndex) {
		return target.getByte(fieldIndex);
	}

	public Date getDate(int fieldIndex) {
		return target.getDate(fieldIndex);
	}

	public double getDouble(int fieldIndex) {
		return target.getDouble(fieldIndex);
	}

	public float getFloat(int fieldIndex) {
		return target.getFloat(fieldIndex);
	}

	public int getInt(int fieldIndex) {
		return target.getInt(fieldIndex);
	}

	public long getLong(int fieldIndex) {
		return target.getLong(fieldIndex);
	}

	public short getShort(int fieldIndex) {
		return target.getShort(fieldIndex);
	}

	public String getString(int fieldIndex) {
		return target.getString(fieldIndex);
	}

	public boolean isNull(int fieldIndex) {
		return target.isNull(fieldIndex);
	}

	public void setValue(int fieldIndex, Object value) {
		target.setValue(fieldIndex, value);
	}

	public void setBigDecimal(int fieldIndex, BigDecimal value) {
		target.setBigDecimal(fieldIndex, value);
	}

	public void setBoolean(int fieldIndex, boolean value) {
		target.setBoolean(fieldIndex, value);
	}

	public void setByte(int fieldIndex, byte value) {
		target.setByte(fieldIndex, value);
	}

	public void setDate(int fieldIndex, Date value) {
		target.setDate(fieldIndex, value);
	}

	public void setDouble(int fieldIndex, double value) {
		target.setDouble(fieldIndex, value);
	}

	public void setFloat(int fieldIndex, float value) {
		target.setFloat(fieldIndex, value);
	}

	public void setInt(int fieldIndex, int value) {
		target.setInt(fieldIndex, value);
	}

	public void setLong(int fieldIndex, long value) {
		target.setLong(fieldIndex, value);
	}

	public void setShort(int fieldIndex, short value) {
		target.setShort(fieldIndex, value);
	}

	public void setString(int fieldIndex, String value) {
		target.setString(fieldIndex, value);
	}

	public void setNull(int fieldIndex) {
		target.setNull(fieldIndex);
	}

	/**
	 * Name-based accessors pass the name unchanged, so any case handling or missing-field error
	 * comes from the target.
	 */
	public Object getValue(String fieldName) {
		return target.getValue(fieldName);
	}

	public BigDecimal getBigDecimal(String fieldName) {
		return target.getBigDecimal(fieldName);
	}

	public boolean getBoolean(String fieldName) {
		return target.getBoolean(fieldName);
	}

	public byte getByte(String fieldName) {
		return target.getByte(fieldName);
	}

	public Date getDate(String fieldName) {
		return target.getDate(fieldName);
	}

	public double getDouble(String fieldName) {
		return target.getDouble(fieldName);
	}

	public float getFloat(String fieldName) {
		return target.getFloat(fieldName);
	}

	public int getInt(String fieldName) {
		return target.getInt(fieldName);
	}

	public long getLong(String fieldName) {
		return target.getLong(fieldName);
	}

	public short getShort(String fieldName) {
		return target.getShort(fieldName);
	}

	public String getString(String fieldName) {
		return target.getString(fieldName);
	}

	public boolean isNull(String fieldName) {
		return target.isNull(fieldName);
	}

	public void setValue(String fieldName, Object value) {
		target.setValue(fieldName, value);
	}

	public void setBigDecimal(String fieldName, BigDecimal value) {
		target.setBigDecimal(fieldName, value);
	}

	public void setBoolean(String fieldName, boolean value) {
		target.setBoolean(fieldName, value);
	}

	public void setByte(String fieldName, byte value) {
		target.setByte(fieldName, value);
	}

	public void setDate(String fieldName, Date value) {
		target.setDate(fieldName, value);
	}

	public void setDouble(String fieldName, double value) {
		target.setDouble(fieldName, value);
	}

	public void setFloat(String fieldName, float value) {
		target.setFloat(fieldName, value);
	}

	public void setInt(String fieldName, int value) {
		target.setInt(fieldName, value);
	}

	public void setLong(String fieldName, long value) {
		target.setLong(fieldName, value);
	}

	public void setShort(String fieldName, short value) {
		target.setShort(fieldName, value);
	}

	public void setString(String fieldName, String value) {
		target.setString(fieldName, value);
	}

	public void setNull(String fieldName) {
		target.setNull(fieldName);
	}

	/**
	 * Listeners are registered on the target, not on the adapter, and they stay there if setTarget
	 * later swaps targets.
	 */
	public void addRecordListener(RecordListener listener) {
		target.addRecordListener(listener);
	}

	public void removeRecordListener(RecordListener listener) {
		target.removeRecordListener(listener);
	}

	public void addDatasetListener(DatasetListener listener) {
		target.addDatasetListener(listener);
	}

	public void removeDatasetListener(DatasetListener listener) {
		target.removeDatasetListener(listener);
	}

	/**
	 * Returns the target's listener list, which holds listeners added directly on the target as
	 * well as those added through this adapter.
	 */
	public List getDatasetListeners() {
		return target.getDatasetListeners();
	}

	/**
	 * Conversion to and from data objects runs entirely in the target, and its exceptions
	 * propagate as declared.
	 */
	public int fromDO(Object dataObject) throws Exception {
		return target.fromDO(dataObject);
	}

	public Record fromSingleDO(Object dataObject) throws Exception {
		return target.fromSingleDO(dataObject);
	}

	public Record fromSingleDO(Object dataObject, boolean refreshTimestamp)
			throws Exception {
		return target.fromSingleDO(dataObject, refreshTimestamp);
	}

	public void toSingleDO(Object dataObject) throws Exception {
		target.toSingleDO(dataObject);
	}

	public void toSingleDO(Record record, Object dataObject) throws Exception {
		target.toSingleDO(record, dataObject);
	}

	public List toDO() throws Exception {
		return target.toDO();
	}

	public List toDO(String modifiedPropertyName) throws Exception {
		return target.toDO(modifiedPropertyName);
	}

	public void toDO(Collection collection) throws Exception {
		target.toDO(collection);
	}

	public void toDO(Collection collection, String modifiedPropertyName)
			throws Exception {
		target.toDO(collection, modifiedPropertyName);
	}

	public Object toSingleDO() throws Exception {
		return target.toSingleDO();
	}

	public Object toSingleDO(Record record) throws Exception {
		return target.toSingleDO(record);
	}
}

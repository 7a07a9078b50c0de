/*
 * A view dataset whose data operations go to another ViewDataset, the target. Fields, indexes,
 * lookups, paging, parameters, record sets, the current record, inserts, deletes, typed getters
 * and setters, and listeners all go straight to the target. Its own loading and XML init do
 * nothing, and update is refused. The target must be set before any forwarding call. Several
 * callers can share one target this way, and each of them sees the same cursor, paging and field
 * changes.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.DatasetListener;
import com.brivavia.dorado.data.DummyField;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.Index;
import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.data.RecordSet;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import java.math.BigDecimal;
import java.util.Date;

public class ViewDatasetAdapter extends ViewDatasetSupport{
	/**
	 * It is null until setTarget runs, so any forwarding call made before then throws
	 * NullPointerException.
	 */
	private ViewDataset target;

	public ViewDatasetAdapter(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	@Override
	public String getType() {
		return "adapter";
	}

	/**
	 * Nothing is loaded here; fields and records are whatever the target holds.
	 */
	@Override
	protected void doLoad(boolean createFields, boolean loadData) {
	}
	
	public ViewDataset getTarget() {
		return target;
	}

	/**
	 * The target can be swapped at any time, and the calls that follow go to the new one. Nothing
	 * already registered on the old target is moved across.
	 */
	public void setTarget(ViewDataset target) {
		this.target = target;
	}

	/**
	 * The XML node is ignored, so no configuration properties are read here.
	 */
	public void init(DoradoContext context, XmlNode node)
			throws LoadXmlPropertyException {
	}
	/**
	 * Fields added through the adapter go into the target's field set, so every other user of the
	 * target sees them too.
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
	public Field getField(int index) {
		return target.getField(index);
	}
	public Field getField(String name) {
		return target.getField(name);
	}
	public int getFieldCount() {
		return target.getFieldCount();
	}
	/**
	 * Change tracking seen through the adapter is the target's.
	 */
	public long timestamp() {
		return target.timestamp();
	}
	/**
	 * Index and find lookups search the target's records.
	 */
	public Index getIndex(String field) {
		return target.getIndex(field);
	}
	public Index getIndex(String[] fields) {
		return target.getIndex(fields);
	}
	public Record find(String field, Object value) {
		return target.find(field, value);
	}
	public Record find(String[] fields, Object[] values) {
		return target.find(fields, values);
	}
	public Record[] findAll(String field, Object value) {
		return target.findAll(field, value);
	}
	public Record[] findAll(String[] fields, Object[] values) {
		return target.findAll(fields, values);
	}
	/**
	 * Page settings belong to the target, so changing them here changes them for the target's
	 * other users.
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
	public void setPageCount(int pageCount) {
		target.setPageCount(pageCount);
	}
	/**
	 * The target's own parameter set is returned, and writes to it change the target's parameters.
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
	public void setFieldSet(FieldSet fieldset) {
		target.setFieldSet(fieldset);
	}
	public RecordSet recordSet() {
		return target.recordSet();
	}
	public void setRecordSet(RecordSet recordset) {
		target.setRecordSet(recordset);
	}
	public RecordIterator recordIterator() {
		return target.recordIterator();
	}
	public void processLookup() {
		target.processLookup();
	}
	public void clear() {
		target.clear();
	}
	/**
	 * Unlike every other data operation in this class, update is not forwarded and always throws
	 * UnsupportedOperationException.
	 */
	public void update() throws Exception {
		throw new UnsupportedOperationException();
	}
	/**
	 * The cursor is shared with the target, so moving it through the adapter moves it for every
	 * user of the target.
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
	/**
	 * Records are inserted into and deleted from the target's record set.
	 */
	public Record insertRecord() {
		return target.insertRecord();
	}
	public Record insertRecord(int state) {
		return target.insertRecord(state);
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
	public void setRecordState(int state) {
		target.setRecordState(state);
	}
	public ReadRecord getOldRecord(Record record) {
		return target.getOldRecord(record);
	}
	/**
	 * Each typed getter and setter is passed through unchanged, with any conversion or null
	 * handling left to the target.
	 */
	public Object getValue(int index) {
		return target.getValue(index);
	}
	public BigDecimal getBigDecimal(int index) {
		return target.getBigDecimal(index);
	}
	public boolean getBoolean(int index) {
		return target.getBoolean(index);
	}
	public byte getByte(int index) {
		return target.getByte(index);
	}
	public Date getDate(int index) {
		return target.getDate(index);
	}
	public double getDouble(int index) {
		return target.getDouble(index);
	}
	public float getFloat(int index) {
		return target.getFloat(index);
	}
	public int getInt(int index) {
		return target.getInt(index);
	}
	public long getLong(int index) {
		return target.getLong(index);
	}
	public short getShort(int index) {
		return target.getShort(index);
	}
	public String getString(int index) {
		return target.getString(index);
	}
	public boolean isNull(int index) {
		return target.isNull(index);
	}
	public void setValue(int index, Object value) {
		target.setValue(index, value);
	}
	public void setBigDecimal(int index, BigDecimal value) {
		target.setBigDecimal(index, value);
	}
	public void setBoolean(int index, boolean value) {
		target.setBoolean(index, value);
	}
	public void setByte(int index, byte value) {
		target.setByte(index, value);
	}
	public void setDate(int index, Date value) {
		target.setDate(index, value);
	}
	public void setDouble(int index, double value) {
		target.setDouble(index, value);
	}
	public void setFloat(int index, float value) {
		target.setFloat(index, value);
	}
	public void setInt(int index, int value) {
		target.setInt(index, value);
	}
	public void setLong(int index, long value) {
		target.setLong(index, value);
	}
	public void setShort(int index, short value) {
		target.setShort(index, value);
	}
	public void setString(int index, String value) {
		target.setString(index, value);
	}
	public void setNull(int index) {
		target.setNull(index);
	}
	public Object getValue(String name) {
		return target.getValue(name);
	}
	public BigDecimal getBigDecimal(String name) {
		return target.getBigDecimal(name);
	}
	public boolean getBoolean(String name) {
		return target.getBoolean(name);
	}
	public byte getByte(String name) {
		return target.getByte(name);
	}
	public Date getDate(String name) {
		return target.getDate(name);
	}
	public double getDouble(String name) {
		return target.getDouble(name);
	}
	public float getFloat(String name) {
		return target.getFloat(name);
	}
	public int getInt(String name) {
		return target.getInt(name);
	}
	public long getLong(String name) {
		return target.getLong(name);
	}
	public short getShort(String name) {
		return target.getShort(name);
	}
	public String getString(String name) {
		return target.getString(name);
	}
	public boolean isNull(String name) {
		return target.isNull(name);
	}
	public void setValue(String name, Object value) {
		target.setValue(name, value);
	}
	public void setBigDecimal(String name, BigDecimal value) {
		target.setBigDecimal(name, value);
	}
	public void setBoolean(String name, boolean value) {
		target.setBoolean(name, value);
	}
	public void setByte(String name, byte value) {
		target.setByte(name, value);
	}
	public void setDate(String name, Date value) {
		target.setDate(name, value);
	}
	public void setDouble(String name, double value) {
		target.setDouble(name, value);
	}
	public void setFloat(String name, float value) {
		target.setFloat(name, value);
	}
	public void setInt(String name, int value) {
		target.setInt(name, value);
	}
	public void setLong(String name, long value) {
		target.setLong(name, value);
	}
	public void setShort(String name, short value) {
		target.setShort(name, value);
	}
	public void setString(String name, String value) {
		target.setString(name, value);
	}
	public void setNull(String name) {
		target.setNull(name);
	}
	/**
	 * Listeners attach to the target, not to the adapter. If setTarget later switches targets,
	 * they stay on the old one.
	 */
	public void addDatasetListener(DatasetListener l) {
		target.addDatasetListener(l);
	}
	public void removeDatasetListener(DatasetListener l) {
		target.removeDatasetListener(l);
	}

	public boolean isReadOnly() {
		return target.isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		target.setReadOnly(readOnly);
	}
	
	/**
	 * Of the view settings, only readOnly, autoLoadPage and tag are forwarded in this class.
	 * Settings such as async, noClient or insertOnEmpty are not overridden here.
	 */
	public boolean isAutoLoadPage() {
		return target.isAutoLoadPage();
	}
	public void setAutoLoadPage(boolean autoLoadPage) {
		target.setAutoLoadPage(autoLoadPage);
	}
	public String getTag() {
		return target.getTag();
	}
	public void setTag(String tag) {
		target.setTag(tag);
	}
}

package com.brivavia.dorado.data;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.data.utils.TimestampUtil;
import com.brivavia.dorado.utils.variant.Variant;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 记录类。其字段由所属的字段集预先定义。
 * 
 * @see ReadRecord
 */
public abstract class Record extends ReadRecord implements Serializable, Cloneable {
	/**
	 * 初始状态
	 */
	public static final int STATE_NONE = 0;

	/**
	 * 新增状态。记录被加入到数据集内。
	 */
	public static final int STATE_NEW = 1;

	/**
	 * 删除状态。表示记录已经被删除，逻辑上不再处于数据集中。
	 */
	public static final int STATE_DELETED = 2;

	/**
	 * 已修改状态。在{@link #STATE_NONE}状态下，对记录进行过修改后，将处于此状态。
	 */
	public static final int STATE_MODIFIED = 3;

	/**
	 * Each new record takes the next id from a JVM-wide counter, so ids start at 1 and rise by one
	 * per construction; setRecordId can overwrite it afterwards.
	 */
	private long recordId = nextRecordId();
	private transient RecordSet recordset;
	private transient long timestamp;
	private boolean deleted;

	private transient FieldSet fieldset;
	private transient Dataset dataset;

	/**
	 * Shared by all records and touched only inside the synchronized nextRecordId, so two
	 * concurrent constructions cannot draw the same id.
	 */
	private static long MAX_RECORD_ID = 0;

	private static synchronized long nextRecordId() {
		return ++MAX_RECORD_ID;
	}

	public Record() {
		super();
		// Stamps the record at creation, so timestamp() has a value before any field is written.
		updateTimestamp();

		PerformanceLogger.increaseInstanceCount(Record.class);
	}

	/**
	 * 减少PerformanceLogger中记录的实例计数
	 */
	protected void finalize() throws Throwable {
		// Pairs with the increase in the constructor, so the monitor's live count drops when the
		// record is collected.
		PerformanceLogger.decreaseInstanceCount(Record.class);
		super.finalize();
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	RecordSet getRecordSet() {
		return recordset;
	}

	void setRecordSet(RecordSet recordset) {
		this.recordset = recordset;
	}

	private void updateTimestamp() {
		timestamp = TimestampUtil.next();
	}

	public long timestamp() {
		return timestamp;
	}

	public boolean isDeleted() {
		return deleted;
	}

	void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Writes the state field inherited from ReadRecord and accepts any int; the STATE_ constants
	 * above are the values this class defines.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 校验记录，默认不做任何处理。
	 */
	public void validate() {
	}

	/**
	 * 直接设置指定字段的值，由子类实现。
	 * 
	 * @param name
	 *            字段名。
	 * @param value
	 *            要设置的值。
	 */
	protected abstract void doSet(String name, Object value);

	/**
	 * 设置实体属性对应的关联记录集。
	 * 
	 * @param detailProperty
	 *            实体属性名。
	 * @param records
	 *            要设置的记录集。
	 */
	public void setDetailRecords(String detailProperty, RecordSet records) {
		// Stores the record set as it is, with no field lookup, conversion, listener call or
		// timestamp update.
		doSet(detailProperty, records);
	}

	/**
	 * Unlike setValue, this passes the value straight to doSet, with no field check, no type
	 * conversion, no listeners and no timestamp change.
	 */
	public void set(final String name, final Object value) {
		doSet(name, value);
	}

	/**
	 * 设置该记录中指定字段的具体数据，数据会按字段的类型进行转换。 <br>
	 * {@link #setString(String, String)}、{@link #setNull(String)}等方法均经由此方法设置数据。
	 * 
	 * @param name
	 *            要设置字段数据的字段名称
	 * @param value
	 *            具体数据
	 */
	public void setValue(final String name, final Object value) {
		// The lookup fails before any listener runs, so an unknown name leaves both the record and
		// the listeners untouched.
		Field field = fieldset.getField(name);
		if (field == null) {
			throw new FieldNotExistException(name);
		}

		// Listeners see the raw value before it is converted or stored and may replace it; if one
		// throws, the field keeps its old value.
		Object changedValue = fireBeforeChange(this, name, value);

		// Conversion comes after the listeners, so a value a listener substitutes is converted
		// too.
		Object newValue = VariantHelper.translate(field.getDataType(), changedValue);
		doSet(name, newValue);
		// The timestamp is refreshed only after a successful store; if doSet throws, the timestamp
		// update and the after-change notification are both skipped.
		updateTimestamp();

		fireAfterChange(this, name);
	}

	/**
	 * 设置String型的属性值。
	 */
	public void setString(final String name, final String value) {
		setValue(name, value);
	}

	/**
	 * 设置byte型的属性值。
	 */
	public void setByte(final String name, final byte value) {
		// Each primitive setter boxes its value through VariantHelper and then takes the same path
		// as setValue.
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置short型的属性值。
	 */
	public void setShort(final String name, final short value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置int型的属性值。
	 */
	public void setInt(final String name, final int value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置long型的属性值。
	 */
	public void setLong(final String name, final long value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置float型的属性值。
	 */
	public void setFloat(final String name, final float value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置double型的属性值。
	 */
	public void setDouble(final String name, final double value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置BigDecimal型的属性值。
	 */
	public void setBigDecimal(final String name, final BigDecimal value) {
		setValue(name, value);
	}

	/**
	 * 设置boolean型的属性值。
	 */
	public void setBoolean(final String name, final boolean value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置时间型的属性值。
	 */
	public void setDate(final String name, final Date value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 将指定属性值置为null。
	 */
	public void setNull(final String name) {
		setValue(name, null);
	}

	/**
	 * The listener edits the value through a Variant holder, and whatever it leaves in the holder
	 * is returned and later stored. With no dataset, or a dataset that is not a DataListener, the
	 * value passes through unchanged.
	 */
	protected Object fireBeforeChange(final ReadRecord record, final String fieldName, Object value) {
		if (dataset == null || !(dataset instanceof DataListener)) return value;
		DataListener dataListener = (DataListener) dataset;
		if (dataListener != null) {
			Variant variant = new Variant();
			variant.setValue(value);
			dataListener.beforeChange(record, fieldName, variant);
			value = variant.getValue();
		}
		return value;
	}

	/**
	 * Runs after the new value is stored and the timestamp refreshed, so the listener sees the
	 * updated record.
	 */
	protected void fireAfterChange(ReadRecord record, String fieldName) {
		if (dataset == null || !(dataset instanceof DataListener)) return;
		DataListener recordListener = (DataListener) dataset;
		recordListener.afterChange(record, fieldName);
	}

	public Dataset getDataset() {
		return dataset;
	}

	void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	public FieldSet getFieldSet() {
		return fieldset;
	}

	void setFieldSet(FieldSet fieldset) {
		this.fieldset = fieldset;
	}

	/**
	 * Copies a data object into this record. A String, number or boolean source goes whole into the
	 * first field; any other object is read field by field through each field's property path.
	 */
	public void fromDO(Object DO) {
		// DO must not be null; its class decides between the single-value path and the per-field
		// path.
		Class cl = DO.getClass();
		FieldSet fieldset = getFieldSet();
		// stringClass is looked up once and cached. A simple value with no fields falls to the
		// else branch, where a count of 0 copies nothing.
		if ((cl.isPrimitive() || DO instanceof Number || DO instanceof Boolean
				|| cl.equals((stringClass == null) ? (stringClass = classForName("java.lang.String"))
				: stringClass)) && fieldset.getCount() > 0) {
			Field field = fieldset.getField(0);
			setValue(field.getName(), DO);
		} else {
			int i = 0;
			int fcount = fieldset.getCount();
			// With more than 8 fields, a bean that is neither a Map nor a VariantSet is wrapped
			// once in a cglib BeanMap, and every property is then read through that map.
			if (fcount > 8 && !(DO instanceof Map) && !(DO instanceof VariantSet)) {
				DO = BeanMap.create(DO);
			}

			for (; i < fcount; ++i) {
				Field field = fieldset.getField(i);
				// Only BaseField instances are read; fields of any other kind keep their current
				// values.
				if (field instanceof BaseField) {
					// A failure while reading or setting this field is swallowed, so the field
					// keeps its old value and the loop moves on to the next one.
					try {
						String[] properties = field.getParsedProperty();
						Object value = getPropertyValue(DO, properties, field.getDataType());
						String name = field.getName();
						if (value == null) {
							setNull(name);
						} else if (value instanceof Date) {
							setDate(name, (Date) value);
						} else {
							// Values other than dates go in as text, and setValue converts the
							// text back to the field's data type; for example, an Integer 5 is
							// passed as "5".
							setString(name, value.toString());
						}
					} catch (NoSuchMethodException e) {
					} catch (Exception ex) { // NOPMD
					}
				}
			}
		}
	}

	public void toDO(Object DO) {
		FieldSet fieldset = getFieldSet();
		int i = 0;
		int fcount = fieldset.getCount();
		if (fcount > 8 && !(DO instanceof Map) && !(DO instanceof VariantSet)) {
			DO = BeanMap.create(DO);
		}

		for (; i < fcount; ++i) {
			Field field = fieldset.getField(i);
			// Dummy fields are skipped and never written to the data object.
			if (field instanceof DummyField) {
				continue;
			}

			int dataType = field.getDataType();
			String[] properties = field.getParsedProperty();
			Object o = getValue(field.getName());
			try {
				// For a nullable field, an empty string is written as null.
				if (field.isNullable() && "".equals(o)) {
					o = null;
				}
				// An exception for one field skips only that field; the loop continues with the
				// rest.
				setPropertyValue(DO, properties, o, dataType);
			} catch (NoSuchMethodException e) {
				continue;
			} catch (Exception ex) { // NOPMD
				continue;
			}
		}
	}

	public Object toDO() throws Exception {
		// A dataset is required here. With no object class configured, the values go into a new
		// HashMap; otherwise objectClazz needs an accessible no-argument constructor.
		Class objectClazz = getDataset().getObjectClazz();
		Object DO;
		if (objectClazz == null) {
			DO = new HashMap();
		} else {
			DO = objectClazz.newInstance();
		}
		toDO(DO);
		return DO;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		Record o = (Record) super.clone();
		// The copy is detached from its record set so that RecordSet.insertRecord, which rejects a
		// record that already has one, will accept it.
		o.recordset = null;
		return o;
	}

	private static boolean isMapType(Class cl) {
		// A null class counts as not a map; the Map class object is resolved once and cached in
		// mapClass.
		return (cl == null) ? false : (mapClass == null) ? (mapClass = classForName("java.util.Map")).isAssignableFrom(cl)
				: mapClass.isAssignableFrom(cl);
	}

	protected static void setPropertyValue(Object o, String properties[], Object value, int dataType) throws Exception {
		// A null target is ignored without error.
		if (o == null) return;

		Object subo = o;
		// With the fixBug_080715A setting on, a null or empty value is written only when the path
		// has a single segment; a longer path writes nothing and creates no intermediate objects.
		if (Setting.getBoolean("fixBug_080715A") && (value == null || value.equals(""))) {
			String property = properties[0];
			if (properties.length == 1) {
				setPropertyValue(subo, property, value, dataType);
			}
		} else {
			// Walks every segment but the last, creating each missing intermediate: a HashMap when
			// the current object is a Map, otherwise an instance of the property's declared type,
			// which needs a no-argument constructor. For path ["address","city"] on a bean whose
			// address is null, a new address object is set first and city is then written on it.
			for (int i = 0; i < (properties.length - 1); i++) {
				String property = properties[i];
				// Intermediate reads pass 0 instead of the field's data type; only the last
				// segment is written with the field's type.
				Object propVO = getPropertyValue(subo, property, 0);
				if (propVO == null) {
					Object realSubo = subo;
					// For a BeanMap, the type check and reflective access use the wrapped bean,
					// not the map.
					if (subo instanceof BeanMap) realSubo = ((BeanMap) subo).getBean();
					if (isMapType(realSubo.getClass())) {
						propVO = new HashMap();
						((Map) subo).put(property, propVO);
					} else {
						Class cl = PropertyUtils.getPropertyType(realSubo, property);
						propVO = cl.newInstance();
						PropertyUtils.setSimpleProperty(realSubo, property, propVO);
					}
				}
				subo = propVO;
			}

			String property = properties[properties.length - 1];
			setPropertyValue(subo, property, value, dataType);
		}
	}

	private static void setPropertyValue(Object o, String property, Object value, int dataType) throws Exception {
		DOUtils.setPropertyValue(o, property, value, dataType);
	}

	protected static Object getPropertyValue(Object o, String properties[], int dataType) throws Exception {
		return getPropertyValue(o, properties, dataType, 0);
	}

	private static Object getPropertyValue(Object o, String properties[], int dataType, int index) throws Exception {
		String property = properties[index];
		// Only the last segment is read with the field's data type, and earlier segments use 0.
		// For ["a","b","c"] this reads a, then b from a, then c from b, and returns null as soon
		// as a step yields null.
		Object value = getPropertyValue(o, property, (index == (properties.length - 1)) ? dataType : 0);
		if (value != null && index < (properties.length - 1)) {
			value = getPropertyValue(value, properties, dataType, index + 1);
		}
		return value;
	}

	private static Object getPropertyValue(Object o, String property, int dataType) throws Exception {
		return DOUtils.getPropertyValue(o, property, dataType);
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes the cause of a NoClassDefFoundError,
			// which is thrown unchecked.
			throw rethrow(new NoClassDefFoundError().initCause(e));
		}
	}

	/**
	 * Erasure makes the cast to T unchecked, so any Throwable leaves here without being declared.
	 * The RuntimeException return type only lets callers write throw rethrow(...); the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Lazily filled cache for the String class object used by fromDO.
	 */
	static Class stringClass;

	/**
	 * Lazily filled cache for the Map class object used by isMapType.
	 */
	static Class mapClass;
}

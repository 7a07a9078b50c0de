/*
 * A record bound to a field set and dataset, with an id from a static counter, a timestamp and a
 * deleted flag. setValue is the checked write path: the dataset, when it is a DataListener, may
 * replace the value before conversion and is told after the store. Conversion to and from domain
 * objects walks each field's parsed property path. Every single-property read and write is
 * delegated to DOUtils, whose converter exists only after DOUtils.init has run.
 */
package com.brivavia.dorado.data;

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
 * 提供读写允许的返回<code>Dataset</code>中<code>fieldName</code>指定的字段所对应的值的类型转换功能接口。同时还提供了<code>Dataset</code>类中用于操作记录数据的可读/写接口。
 */
public abstract class Record extends ReadRecord implements Serializable,
		Cloneable {
	/** 空白记录 */
	public static final int STATE_NONE = 0;
	/** 新建记录 */
	public static final int STATE_NEW = 1;
	/** 已删除的记录 */
	public static final int STATE_DELETED = 2;
	/** 已修改的记录 */
	public static final int STATE_MODIFIED = 3;

	/**
	 * Each new instance takes the next value of the shared counter, so ids start at 1 and rise by
	 * one; setRecordId can overwrite it.
	 */
	private long recordId = nextRecordId();

	/**
	 * The transient fields are not serialized, so a deserialized record has null recordset,
	 * fieldset and dataset and a zero timestamp until they are set again; deleted and recordId do
	 * survive.
	 */
	private transient RecordSet recordset;
	private transient long timestamp;
	private boolean deleted;

	private transient FieldSet fieldset;
	private transient Dataset dataset;

	private static long MAX_RECORD_ID = 0;

	/**
	 * Synchronized so two records built at once cannot get the same id; the pre-increment makes
	 * the first id 1.
	 */
	private static synchronized long nextRecordId() {
		return ++MAX_RECORD_ID;
	}

	public Record() {
		updateTimestamp();

		// Paired with the decrement in finalize.
		PerformanceLogger.increaseInstanceCount(Record.class);
	}

	/**
	 * 减少PerformanceLogger中记录的实例计数
	 */
	protected void finalize() throws Throwable {
		PerformanceLogger.decreaseInstanceCount(Record.class);
		super.finalize();
	}

	/**
	 * 返回当前记录Id
	 * 
	 * @return 返回当前记录Id
	 */
	public long getRecordId() {
		return recordId;
	}

	/**
	 * 设置当前记录Id
	 * 
	 * @param recordId - 当前记录Id
	 */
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

	/**
	 * 返回当前记录最近一次修改的时间戳
	 * 
	 * @return 返回当前记录最近一次修改的时间戳
	 */
	public long timestamp() {
		return timestamp;
	}

	/**
	 * 判断当前记录是否已被删除
	 * 
	 * @return <code>true</code>-该记录已被删除<br><code>false</code>-该记录未被删除
	 */
	public boolean isDeleted() {
		return deleted;
	}

	void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * 设置记录状态
	 * 
	 * @param state - 状态
	 */
	public void setState(int state) {
		// Assigns the inherited state directly, with no listener call or timestamp change.
		this.state = state;
	}

	/**
	 * 验证数据有效性
	 */
	public void validate() {
	};

	/**
	 * Goes through doSet, so no type conversion, listener call or timestamp update happens.
	 */
	public void setDetailRecords(String detailProperty, RecordSet records) {
		doSet(detailProperty, records);
	}

	protected abstract void doSet(String name, Object value);

	/**
	 * 直接设置字段值，不进行类型转换，也不触发变更通知
	 * 
	 * @param name - 字段名称
	 * @param value - 字段值
	 */
	public void set(String name, Object value) {
		doSet(name, value);
	}

	/**
	 * 设置字段值<br>
	 * 值会按字段的数据类型进行转换，修改前后会通知作为监听器的数据集。
	 * 如果字段不存在，将抛出{@link FieldNotExistException}
	 * 
	 * @param name - 字段名称
	 * @param value - 字段值
	 */
	public void setValue(String name, Object value) {
		// fieldset must have been set through setFieldSet first.
		Field field = fieldset.getField(name);
		if (field == null) {
			throw new FieldNotExistException(name);
		}

		// The listener runs before conversion, so a replacement value it returns is still
		// converted to the field's data type before being stored.
		value = fireBeforeChange(this, name, value);
		value = VariantHelper.translate(field.getDataType(), value);
		doSet(name, value);
		// Only setValue and the setters built on it move the timestamp; set and setDetailRecords
		// leave it unchanged.
		updateTimestamp();

		fireAfterChange(this, name);
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setString(String name, String value) {
		setValue(name, value);
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setByte(String name, byte value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setShort(String name, short value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setInt(String name, int value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setLong(String name, long value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setFloat(String name, float value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setDouble(String name, double value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setBigDecimal(String name, BigDecimal value) {
		setValue(name, value);
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setBoolean(String name, boolean value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 * @param value - 值
	 */
	public void setDate(String name, Date value) {
		setValue(name, VariantHelper.toObject(value));
	}

	/**
	 * 设置字段值为null。<br>
	 * 其内部会调用<code>setValue</code>
	 * 
	 * @param name - 字段名称
	 */
	public void setNull(String name) {
		setValue(name, null);
	}

	protected Object fireBeforeChange(ReadRecord record, String fieldName,
			Object value) {
		// The listener is the dataset itself; wrapping the value in a Variant lets beforeChange
		// replace it, and whatever the Variant holds afterwards is returned.
		if (dataset != null && dataset instanceof DataListener) {
			DataListener dataListener = (DataListener) dataset;
			if (dataListener != null) {
				Variant variant = new Variant();
				variant.setValue(value);
				dataListener.beforeChange(record, fieldName, variant);
				return variant.getValue();
			} else {
				return value;
			}
		} else {
			return value;
		}
	}

	protected void fireAfterChange(ReadRecord record, String fieldName) {
		// Called only after doSet, so the listener sees the stored value.
		if (dataset != null && dataset instanceof DataListener) {
			DataListener recordListener = (DataListener) dataset;
			recordListener.afterChange(record, fieldName);
		}
	}

	/**
	 * 返回当前记录所属的数据集
	 */
	public Dataset getDataset() {
		return dataset;
	}

	void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	/**
	 * 返回当前字段集合
	 */
	public FieldSet getFieldSet() {
		return fieldset;
	}

	void setFieldSet(FieldSet fieldset) {
		this.fieldset = fieldset;
	}

	/**
	 * 将一个领域对象中的数据装载到记录中
	 * 
	 * @param DO - 领域对象
	 */
	public void fromDO(Object DO) {
		// DO must not be null. A Number, Boolean or String is stored whole into the first field;
		// with zero fields it takes the loop path, which then does nothing.
		Class cl = DO.getClass();
		FieldSet fieldset = getFieldSet();
		if ((cl.isPrimitive() || DO instanceof Number || DO instanceof Boolean || cl.equals(String.class))
				&& fieldset.getCount() > 0) {
			// only one field
			Field field = fieldset.getField(0);
			setValue(field.getName(), DO);
		} else {
			int fcount = fieldset.getCount();
			// With 9 or more fields a plain bean is wrapped once in a BeanMap for all property
			// reads; with 8 or fewer, or for a Map or VariantSet, the object is read as given.
			if (fcount > 8 && !(DO instanceof Map) && !(DO instanceof VariantSet)) { // 字段较多时改用BeanMap访问属性
				DO = BeanMap.create(DO);
			}
			for (int i = 0; i < fcount; i++) {
				Field field = fieldset.getField(i);
				// Only BaseField fields are loaded. Each value goes through setNull, setDate or
				// setString, so it still passes setValue's conversion and listener calls; a
				// non-Date value arrives as its toString text.
				if (field instanceof BaseField) {
					try {
						String[] properties = field.getParsedProperty();
						Object value = getPropertyValue(DO, properties, field
								.getDataType());
						String name = field.getName();
						if (value == null) {
							setNull(name);
						} else {
							if (value instanceof Date) {
								setDate(name, (Date) value);
							} else {
								setString(name, value.toString());
							}
						}
					} catch (NoSuchMethodException ex) {
						// ignore
					} catch (Exception ex) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * 将一个记录中的数据装载到领域对象中
	 * 
	 * @param DO - 领域对象
	 */
	public void toDO(Object DO) {
		FieldSet fieldset = getFieldSet();
		int fcount = fieldset.getCount();
		// Same 9-field threshold as fromDO. Any exception on one field is swallowed, so that
		// property is left as it was and the loop goes on.
		if (fcount > 8 && !(DO instanceof Map) && !(DO instanceof VariantSet)) { // 字段较多时改用BeanMap访问属性
			DO = BeanMap.create(DO);
		}
		for (int i = 0; i < fcount; i++) {
			Field field = fieldset.getField(i);
			if (!(field instanceof DummyField)) {
				int dataType = field.getDataType();
				String[] properties = field.getParsedProperty();
				Object value = getValue(field.getName());
				try {
					// For a nullable field an empty string is written as null rather than as "".
					if (field.isNullable() && "".equals(value)) {
						value = null;
					}
					setPropertyValue(DO, properties, value, dataType);
				} catch (NoSuchMethodException ex) {
					// ignore
				} catch (Exception ex) {
					// ignore
				}
			}
		}
	}

	/**
	 * 将一个记录中的数据装载到领域对象中(创建对象)
	 * 
	 * @return 如果结果集中有对应的POJO对象类名，则返回POJO对象，否则，返回HashMap对象
	 */
	public Object toDO() throws Exception {
		// getDataset must not return null. Without an object class a HashMap is filled; otherwise
		// the class needs an accessible no-argument constructor.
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

	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares dataset and field set and keeps
		// the same recordId; only its record set link is cleared.
		Record o = (Record) super.clone();
		o.recordset = null;
		return o;
	}

	private static boolean isMapType(Class cl) {
		return cl != null && Map.class.isAssignableFrom(cl);
	}

	/**
	 * For the path {a, b} with a null: a HashMap is put under a when the holder is a Map;
	 * otherwise a new instance of a's declared type is set on the bean. b is then written on it.
	 * Intermediate reads use data type 0; only the last segment gets the field's type.
	 */
	protected static void setPropertyValue(Object o, String[] properties,
			Object value, int dataType) throws Exception {
		if (o == null) {
			return;
		}
		Object subo = o;
		for (int i = 0; i < properties.length - 1; i++) {
			String property = properties[i];
			Object propVO = getPropertyValue(subo, property, 0);
			if (propVO == null) {
				Object realSubo = subo;
				// 如果是BeanMap类型，真正的对象应该用getBean方法返回
				// 因为不在这里做处理，返回的对象就是BeanMap，下面对propertyUtils调用的时候会出错
				if (realSubo instanceof BeanMap) {
					// PropertyUtils needs the wrapped bean, not the BeanMap, to look up and set
					// the property.
					realSubo = ((BeanMap) realSubo).getBean();
				}
				// 值为null的中间属性在这里实例化：Map类型使用HashMap，否则使用属性声明的类型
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

	private static void setPropertyValue(Object o, String property,
			Object value, int dataType) throws Exception {
		DOUtils.setPropertyValue(o, property, value, dataType);
	}

	protected static Object getPropertyValue(Object o, String[] properties,
			int dataType) throws Exception {
		return getPropertyValue(o, properties, dataType, 0);
	}

	private static Object getPropertyValue(Object o, String[] properties,
			int dataType, int index) throws Exception {
		// Each segment is read from the previous result, and a null stops the walk: for {a, b, c}
		// with a null, null is returned without reading b or c.
		String property = properties[index];
		Object value = getPropertyValue(o, property, index == properties.length
				- 1 ? dataType : 0);
		if (value != null) {
			if (index < properties.length - 1) {
				value = getPropertyValue(value, properties, dataType, index + 1);
			}
		}
		return value;
	}

	private static Object getPropertyValue(Object o, String property,
			int dataType) throws Exception {
		return DOUtils.getPropertyValue(o, property, dataType);
	}

}

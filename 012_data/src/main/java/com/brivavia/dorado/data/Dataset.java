package com.brivavia.dorado.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 数据集接口。<br>
 * 
 */
public interface Dataset extends Serializable {

	// 数据集的状态相关的常量定义

	/**
	 * 初始化状态
	 */
	public static final int STATE_INIT = 1;
	/**
	 * 就绪状态
	 */
	public static final int STATE_READY = 2;
	/**
	 * 正在加载数据
	 */
	public static final int STATE_LOADING = 3;
	/**
	 * 正在更新数据
	 */
	public static final int STATE_RESOLVING = 4;
	
	// ------ 以下为各种做字段过滤时用到的字符串常量的定义 ------//
	public static final String FILTER_DEFAULT = "default";
	public static final String FILTER_ALL = "all";
	public static final String FILTER_CHANGED = "changed";
	public static final String FILTER_NEW = "new";
	public static final String FILTER_MODIFIED = "modified";
	public static final String FILTER_DELETED = "deleted";
	public static final String FILTER_NOT_CHANGED = "not_changed";

	public String getId();
	public void setId(String id);

	/**
	 * 在Dataset被加入数据容器之后，会被立刻执行的方法。该方法在Parameter以及Field初始化完毕之后被执行。
	 * @param context  Dorado上下文。
	 * @param node xml配置文件的节点。
	 * @throws Exception
	 */
	public void init(DoradoContext context, XmlNode node) throws Exception;

	/**
	 * 在数据集中增加一个Field定义。如果已经存在一个名称相同的Field，则返回这个已经存在的Field。
	 * 
	 * @param name
	 *            字段名称。
	 * @return 如果已经存在一个名称相同的Field，则返回这个已经存在的Field，否则则返回新建的Field。
	 */
	public BaseField addField(String name);

	/**
	 * 在数据集中增加一个LookupField定义。如果已经存在一个名称相同的Field，则返回这个已经存在的Field。
	 * 
	 * @param name
	 *            字段名称。
	 * @return 如果已经存在一个名称相同的Field，则返回这个已经存在的Field，否则则返回新建的Field。
	 */
	public LookupField addLookupField(String name);
	
	/**
	 * Values of dummy fields are skipped by DOUtils.recordToDO, so they never reach the DO.
	 */
	public DummyField addDummyField(String name);

	/**
	 * 根据序号取得相应位置的Field，如果没有比传入参数更多的Field，则返回null。
	 * 
	 * @param index
	 *            字段的序号。
	 * @return Field对象。
	 */
	public Field getField(int index);

	/**
	 * 根据字段名称取得相应名称的Field。
	 * 
	 * @param name
	 *            字段名称。
	 * @return Field对象。
	 */
	public Field getField(String name);

	/**
	 * 根据序号删除一个Field，并返回已删除Field的对象。
	 * 
	 * @param index
	 *            字段的序号。
	 * @return Field对象。
	 */
	public Field removeField(int index);

	/**
	 * 根据字段名称删除一个Field，并返回已删除Field的对象。
	 * 
	 * @param name
	 *            字段名称。
	 * @return Field对象。
	 */
	public Field removeField(String name);

	/**
	 * 取得数据集中字段的数量。
	 * 
	 * @return 字段的数量。
	 */
	public int getFieldCount();

	/**
	 * 从数据集所对应的DO类型创建字段
	 */
	public void createFieldsFromObjectClazz();

	/**
	 * Dataset所有字段信息的修改都会导致时间戳的改变。
	 * 
	 * @return 当前时间戳。
	 */
	public long timestamp();

	/**
	 * 创建或取得一个Index。
	 * 
	 * @param property
	 *            字段名称。
	 * @return Index对象。
	 */
	public Index getIndex(String property);

	/**
	 * 创建或取得一个多字段的Index。
	 * 
	 * @param properties
	 *            字段名称的集合。
	 * @return Index对象。
	 */
	public Index getIndex(String[] properties);

	/**
	 * 按指定字段查询一条记录。
	 * 
	 * @param property
	 *            字段名称。
	 * @param value
	 *            值。
	 * @return 查询到的记录。
	 */
	public Record find(String property, Object value);

	/**
	 * 按指定的多个字段查询一条记录。
	 * 
	 * @param properties
	 *            字段名称的集合。
	 * @param values
	 *            值集合。
	 * @return 查询到的记录。
	 */
	public Record find(String[] properties, Object[] values);

	/**
	 * 按指定字段查询出所有记录。
	 * 
	 * @param property
	 *            字段名称。
	 * @param value
	 *            值。
	 * @return 查询到的记录的集合。
	 */
	public Record[] findAll(String property, Object value);

	/**
	 * 按指定的多个字段查询出所有记录。
	 * 
	 * @param properties
	 *            字段名称的集合。
	 * @param values
	 *            值集合。
	 * @return 查询到的记录的集合。
	 */
	public Record[] findAll(String[] properties, Object[] values);

	/**
	 * 取得数据集当前的状态。<br>
	 * <ul>
	 * <li>STATE_INIT：初始化状态</li>
	 * <li>STATE_READY：就绪状态</li>
	 * <li>STATE_LOADING：正在加载数据</li>
	 * <li>STATE_RESOLVING：正在更新数据</li>
	 * </ul>
	 * 
	 * @return 状态的编码。
	 */
	public int getState();
	/**
	 * Expects one of the STATE_ constants above.
	 */
	public void setState(int state);

	/**
	 * 无论在设置(as)还是运行(rt)状态，设置此属性都会导致Dataset中的Field被清除。
	 * 
	 * @return 是否自动生成Field。
	 */
	public boolean isAutoCreateFields();
	/**
	 * 设置是否自动生成Field。
	 * 
	 * @param autoCreateFields
	 *            是否自动生成。
	 */
	public void setAutoCreateFields(boolean autoCreateFields);

	/**
	 * @return 数据分页载入时每页的数据个数。
	 */
	public int getPageSize();
	/**
	 * 设置数据分页载入时每页的数据个数。
	 * 
	 * @param pageSize
	 *            每页的数据个数。
	 */
	public void setPageSize(int pageSize);

	/**
	 * @return 当前页的页码。
	 */
	public int getPageIndex();
	/**
	 * 设置当前页的页码。
	 * 
	 * @param pageIndex
	 *            页码。
	 */
	public void setPageIndex(int pageIndex);

	/**
	 * @return 分页的总页数。
	 */
	public int getPageCount();
	/**
	 * 设置分页的总页数。
	 * 
	 * @param pageCount
	 *            总页数。
	 */
	public void setPageCount(int pageCount);

	/**
	 * 取得后台数据库中记录总数。
	 * 
	 * @return 记录总数。
	 */
	public int getPossibleRecordCount();
	/**
	 * 设置后台数据库中记录总数。
	 * 
	 * @param count
	 *            记录总数。
	 */
	public void setPossibleRecordCount(int count);

	/**
	 * @return 该数据集所对应的对象类型。
	 */
	public Class getObjectClazz();
	/**
	 * 设置数据集所对应的对象类型。
	 * 
	 * @param clazz
	 *            对象类型。
	 */
	public void setObjectClazz(Class clazz);
	/**
	 * 设置数据集所对应的对象类型。
	 * 
	 * @param className
	 *            对象的类名称。
	 */
	public void setObjectClazz(String className);

	/**
	 * @return Field可以设置的最大对应级次。
	 */
	public int getMaxPropertyLevel();
	/**
	 * 设置Field可以设置的最大对应级次。
	 * 
	 * @param propLevel
	 *            最大对应级次。
	 */
	public void setMaxPropertyLevel(int propLevel);

	/**
	 * @return Dataset的参数集合。
	 */
	public ParameterSet parameters();

	/**
	 * @return Dataset的配置集合。
	 */
	public MetaData properties();

	/**
	 * @return Dataset的字段集合。
	 */
	public FieldSet fieldSet();
	/**
	 * 设置Dataset的字段集合。
	 * 
	 * @param fieldSet
	 *            字段集合。
	 */
	public void setFieldSet(FieldSet fieldSet);

	/**
	 * @return Dataset的记录集合。
	 */
	public RecordSet recordSet();
	/**
	 * 设置Dataset的记录集合。
	 * 
	 * @param recordSet
	 *            记录集合。
	 */
	public void setRecordSet(RecordSet recordSet);

	/**
	 * @return Dataset的记录接口。
	 */
	public RecordIterator recordIterator();

	/**
	 * 判断指定的页数据是否已经载入
	 * 
	 * @param pageNo
	 *            页码
	 * @return
	 */
	public boolean isPageLoaded(int pageNo);

	/**
	 * 由配置文件初始化时为了加速不带字段的Dataset的初始化，必须先将xml整理完毕，然后再创建字段。<br>
	 * 这就是执行createFields方法的前置条件。
	 * @throws Exception 
	 */
	public void createFields() throws Exception;

	/**
	 * 读取数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public int load() throws Exception;
	public int load(boolean forceLoad) throws Exception;

	public void processLookup();

	public void clear();

	public void update() throws Exception;
	public void resetRecordsState();

	public void setRecordFilter(RecordFilter filter);
	public RecordFilter getRecordFilter();

	/**
	 * DOUtils.DOToRecord(Object, Dataset) fills this record, so it must not be null there.
	 */
	public Record getCurrent();
	public void setCurrent(Record r);

	public boolean isFirst();
	public boolean isLast();
	public void moveFirst();
	public void movePrev();
	public void moveNext();
	public void moveLast();

	public Record insertRecord();
	public Record insertRecord(int index);
	public void deleteRecord();
	public void deleteRecord(Record record);
	public int getRecordState();
	public void setRecordState(int state);
	public ReadRecord getOldRecord(Record record);

	/**
	 * Index accessors address fields by position; the name accessors below address them by field
	 * name.
	 */
	public Object getValue(int index);

	public BigDecimal getBigDecimal(int index);

	public boolean getBoolean(int index);

	public byte getByte(int index);

	public Date getDate(int index);

	public double getDouble(int index);

	public float getFloat(int index);

	public int getInt(int index);

	public long getLong(int index);

	public short getShort(int index);

	public String getString(int index);

	public boolean isNull(int index);

	public void setValue(int index, Object value);

	public void setBigDecimal(int index, BigDecimal value);

	public void setBoolean(int index, boolean value);

	public void setByte(int index, byte value);

	public void setDate(int index, Date value);

	public void setDouble(int index, double value);

	public void setFloat(int index, float value);

	public void setInt(int index, int value);

	public void setLong(int index, long value);

	public void setShort(int index, short value);

	public void setString(int index, String value);

	public void setNull(int index);

	public Object getValue(String name);

	public BigDecimal getBigDecimal(String name);

	public boolean getBoolean(String name);

	public byte getByte(String name);

	public Date getDate(String name);

	public double getDouble(String name);

	public float getFloat(String name);

	public int getInt(String name);

	public long getLong(String name);

	public short getShort(String name);

	public String getString(String name);

	public boolean isNull(String name);

	public void setValue(String name, Object value);

	public void setBigDecimal(String name, BigDecimal value);

	public void setBoolean(String name, boolean value);

	public void setByte(String name, byte value);

	public void setDate(String name, Date value);

	public void setDouble(String name, double value);

	public void setFloat(String name, float value);

	public void setInt(String name, int value);

	public void setLong(String name, long value);

	public void setShort(String name, short value);

	public void setString(String name, String value);

	public void setNull(String name);

	public void removeRecordListener(RecordListener listener);
	public void addRecordListener(RecordListener listener);

	public void removeDatasetListener(DatasetListener listener);
	public void addDatasetListener(DatasetListener listener);

	public List getDatasetListeners();

	public int fromDO(Object o) throws Exception;

	public Record fromSingleDO(Object o) throws Exception;
	public Record fromSingleDO(Object o, boolean insert) throws Exception;

	public List toDO() throws Exception;
	public List toDO(String pageMode) throws Exception;

	public void toDO(Collection c) throws Exception;
	public void toDO(Collection c, String pageMode) throws Exception;

	public Object toSingleDO() throws Exception;
	public Object toSingleDO(Record r) throws Exception;

	public void toSingleDO(Object o) throws Exception;
	public void toSingleDO(Record r, Object o) throws Exception;

}

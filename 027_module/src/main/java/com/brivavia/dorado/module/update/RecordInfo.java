package com.brivavia.dorado.module.update;

import com.brivavia.dorado.utils.variant.VariantSet;

import java.util.List;
import java.util.Vector;

/**
 * One changed record of an update batch: state, old and new values, owning dataset and nested
 * detail records.
 */
public class RecordInfo {
	/**
	 * Defaults to 0. UpdateBatch.update passes 1 to 3 through and maps anything else to 0.
	 */
	private int state;
	private VariantSet oldValues;
	private VariantSet newValues;
	private DatasetInfo dataset;
	/**
	 * The live list is returned, so details are added through getDetailRecords. UpdateBatch.update
	 * applies each one recursively.
	 */
	private List detailRecords = new Vector();
	/**
	 * Defaults to 0 until setId is called.
	 */
	private long id;

	/**
	 * 默认构造函数
	 * 缺省的state属性值为0
	 */
	public RecordInfo() {
	}

	/**
	 * 返回数据记录的Id标识，Id标识的主要作用在于建立明细数据记录与主数据记录的元素关系。
	 * @return
	 */
	public long getId() {
		return id;
	}

	/**
	 * 设置数据记录的Id标识，Id标识的主要作用在于建立明细数据记录与主数据记录的元素关系。
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 构造函数
	 * 
	 * @param state
	 *            数据记录的状态
	 */
	public RecordInfo(int state) {
		this();
		this.state = state;
	}

	/**
	 * 返回数据记录的状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置数据记录的值状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 返回数据记录的旧值
	 * 
	 * @see #setOldValues(VariantSet)
	 * @see #getNewValues()
	 * @see #setNewValues(VariantSet)
	 * @return
	 */
	public VariantSet getOldValues() {
		return oldValues;
	}

	/**
	 * 设置数据记录的旧值
	 * 
	 * @see #getOldValues()
	 * @see #setNewValues(VariantSet)
	 * @see #getNewValues()
	 * @param oldValues
	 */
	public void setOldValues(VariantSet oldValues) {
		this.oldValues = oldValues;
	}

	/**
	 * 返回数据记录的新值
	 * 
	 * @see #setNewValues(VariantSet)
	 * @see #getOldValues()
	 * @see #setOldValues(VariantSet)
	 * @return
	 */
	public VariantSet getNewValues() {
		return newValues;
	}

	/**
	 * 设置数据记录的新值
	 * 
	 * @see #getNewValues()
	 * @see #setOldValues(VariantSet)
	 * @see #getOldValues()
	 * @param newValues
	 */
	public void setNewValues(VariantSet newValues) {
		this.newValues = newValues;
	}

	/**
	 * 返回该数据记录所属的数据集
	 * 
	 * @see #setDataset(DatasetInfo)
	 * @return
	 */
	public DatasetInfo getDataset() {
		return dataset;
	}

	/**
	 * 设置该数据记录所属的数据集
	 * 
	 * @param dataset
	 */
	public void setDataset(DatasetInfo dataset) {
		this.dataset = dataset;
	}

	/**
	 * 返回相关的明细记录。
	 * 
	 * @return
	 */
	public List getDetailRecords() {
		return detailRecords;
	}
}

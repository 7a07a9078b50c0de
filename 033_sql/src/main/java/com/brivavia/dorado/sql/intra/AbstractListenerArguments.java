/*
 * Carries the state a query or store listener sees around one SQL operation: the model and DAO it
 * was built with, a settable parameter, a continue flag the caller checks after the listener's
 * before-hook, and extension metadata created only when asked for.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.variant.MetaData;
import com.brivavia.dorado.sql.iapi.ISqlDao;
import com.brivavia.dorado.sql.iapi.model.SqlModel;

public abstract class AbstractListenerArguments {
	private ISqlDao sqlDao;
	private SqlModel model;
	private Object parameter;
	/**
	 * Starts true so the default operation runs unless a listener turns it off.
	 */
	private boolean continueDefault = true;
	private MetaData metaData;

	public AbstractListenerArguments(SqlModel model, ISqlDao sqlDao) {
		this.model = model;
		this.sqlDao = sqlDao;
	}

	public ISqlDao getSqlDao() {
		return sqlDao;
	}

	public SqlModel getSqlModel() {
		return model;
	}

	public Object getParameter() {
		return parameter;
	}

	/**
	 * 设定查询时所使用的参数
	 * 
	 * @param parameter
	 *            查询参数
	 */
	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	/**
	 * 屏蔽后续的执行操作。如果Listener处理的对象是Query的话，则后续的操作就是指实际执行查询。
	 * 
	 */
	public void preventDefault() {
		preventDefault(false);
	}

	/**
	 * The argument is stored as the continue flag itself, so false stops the default operation and
	 * true lets it run again.
	 */
	public void preventDefault(boolean preventDefault) {
		continueDefault = preventDefault;
	}

	public boolean isContinue() {
		return continueDefault;
	}

	/**
	 * 返回一个可以存放扩展数据的对象
	 * 
	 * @return 一个MetaData对象
	 */
	public MetaData getMetaData() {
		// Created lazily; hasMetaData checks without creating one, so asking it never allocates.
		if (metaData == null) {
			metaData = new MetaData();
		}
		return metaData;
	}

	/**
	 * 判断是否包含扩展数据
	 * 
	 * @return true if this instance has metaDate, otherwise false
	 */
	public boolean hasMetaData() {
		return metaData != null && !metaData.isEmpty();
	}

	/**
	 * 设定一个包含扩展数据的MetaData对象。
	 * 
	 * @param metaData
	 *            一个MetaData对象
	 */
	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}
}

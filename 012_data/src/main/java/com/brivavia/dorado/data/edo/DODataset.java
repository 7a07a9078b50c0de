/*
 * Dataset whose records come from plain objects: a List, a Set, an object array or a single
 * object. The source is the data property or, when that is null, a DoradoContext attribute. doLoad
 * creates fields from the object class when asked and then loads through fromDO; doFromDO loads
 * only the current page and sets the page count. doUpdate rereads the attribute and writes the
 * records back into that object.
 */
package com.brivavia.dorado.data.edo;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.data.AbstractDataset;
import com.brivavia.dorado.data.DOSet;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordFactory;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.data.impl.DefaultFieldFactory;
import com.brivavia.dorado.data.impl.DefaultRecordFactory;
import com.brivavia.dorado.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 一个支持DO对象的Dataset。
 */
public class DODataset extends AbstractDataset {
	/** 
	 * 是否支持分页。默认为<code>true</code>。
	 */
	private boolean supportsPaging;
	
	/**
	 * 用于在客户端生成和加载数据的嵌套的Dataset。
	 */
	private List _nestedDatasets = new ArrayList();
	
	/**
	 * 要获取数据的对象在DoradoContext中属性名。
	 */
	private String attribute;

	/**
	 * 链接到的DO对象。
	 */
	private Object data;
	
	public DODataset() {
		supportsPaging = true;
	}
	
	protected FieldFactory getFieldFactory() {
		return new DefaultFieldFactory();
	}

	protected RecordFactory getRecordFactory() {
		return new DefaultRecordFactory();
	}
	
	protected void doLoad(boolean createFields, boolean retrieveData)
			throws Exception {
		if (createFields) createFieldsFromObjectClazz();
		
		if (retrieveData) {
			// The data property wins; the context attribute is read only when data is null and the
			// attribute name is not empty.
			Object data = getData();
			if (data == null && StringHelper.isNotEmpty(attribute)) {
				DoradoContext context = DoradoContext.getContext();
				data = context.getAttribute(attribute);
			}
			fromDO(data);
		}
	}
	
	/**
	 * 返回是否支持分页。
	 */
	public boolean isSupportsPaging() {
		return supportsPaging;
	}

	/**
	 * 设置是否支持分页。
	 * @param supportsPaging  是否支持分页。
	 */
	public void setSupportsPaging(boolean supportsPaging) {
		this.supportsPaging = supportsPaging;
	}

	public int fromDO(Object data) throws Exception {
		return super.fromDO(data);
	}

	protected int doFromDO(Object data) throws Exception {
		if (data == null) return 0;

		// Page indexes start at 1: page size 10 with page index 3 gives limit 10 and offset 20. A
		// page size of 0 or less falls back to the data.maxRecordCountInDataset setting, 5000 by
		// default. Without paging, the limit is always that setting and the offset is 0.
		int offset = 0, limit = 0;
		if (isSupportsPaging()) {
			limit = getPageSize();
			if (limit <= 0) limit = Setting.getInt("data.maxRecordCountInDataset", 5000);
			offset = limit * (getPageIndex() - 1);
			if (offset <= 0) offset = 0;
		} else {
			if (limit <= 0) limit = Setting.getInt("data.maxRecordCountInDataset", 5000);
		}
		
        int count = 0;
        // size stays -1 for a single object, so no page count is set for it.
        int size = -1;
		if (data instanceof List) {
			List list = (List) data;
			size = list.size();
				
			// The end is clipped to the list size, so an offset past the end loads nothing.
			int l = offset + limit;
			if (l > size) l = size;
			for (int i = offset; i < l; i++) {
				fromSingleDO(list.get(i), true);
				count++;
			}
		} else if (data instanceof Set) {
			Set set = (Set) data;
			// A set has no index, so every element is iterated and only those inside the window
			// are loaded; i ends as the set's size.
			int i = 0, l = offset + limit;
			for (Iterator iter = set.iterator(); iter.hasNext(); i++) {
				Object element = iter.next();
				if (i >= offset && i < l) {
					fromSingleDO(element, true);
					count++;
				}
			}
			size = i;
		} else if (data.getClass().isArray()) {
			// The cast needs an array of references; a primitive array fails with
			// ClassCastException.
			Object[] v = (Object[]) data;
			size = v.length;
			int l = offset + limit;
			if (l > size) l = size;
			for (int i = offset; i < l; i++) {
				fromSingleDO(v[i], true);
				count++;
			}
		} else {
			fromSingleDO(data, true);
			count++;
		}
        
        if (isSupportsPaging() && size >= 0) {
			int pageSize = getPageSize();
			if (pageSize <= 0) {
				pageSize = Setting.getInt("data.maxRecordCountInDataset", 5000);
			}
			// Rounds up: 45 objects at page size 10 give 44 / 10 + 1 = 5 pages, and an empty
			// source gives 1.
			setPageCount((size - 1) / pageSize + 1);
		}
        return count;
	}

	public void doUpdate() throws Exception {
		// Runs only when an attribute name is set, and replaces the data property with that
		// attribute's current value.
		if (StringHelper.isNotEmpty(attribute)) {
			DoradoContext context = DoradoContext.getContext();
			data = context.getAttribute(attribute);
			if (data != null) {
				if (data instanceof Collection) {
					toDO((Collection)data);
				}
				// A DOSet that is also a Collection goes through both branches. Each record is
				// added with its state, and its converted old record is registered as the old
				// object.
				if (data instanceof DOSet) {
					DOSet doset = (DOSet) data;
					RecordIterator ri = recordIterator();
					ri.setVisibility("all");
					while (ri.hasNext()) {
						Record record = ri.nextRecord();
						Object DO = toSingleDO(record);
						doset.addDO(DO, record.getState());
						Record oldRecord = (Record)getOldRecord(record);
						doset.setOldDO(DO, toSingleDO(oldRecord));
					}
				} else if (!(data instanceof Collection)) {
					toSingleDO(data);
				}
			}
		}
	}

	/**
	 * 返回要获取数据的对象在DoradoContext中属性名。
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * 设置要获取数据的对象在DoradoContext中属性名。
	 * @param attribute 要获取数据的对象在DoradoContext中属性名。
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * 返回链接到的DO对象。
	 */
	public Object getData() {
		return data;
	}

	/**
	 * 设置链接到的DO对象。
	 * @param data 链接到的DO对象。
	 */
	public void setData(Object data) {
		this.data = data;
	}

}

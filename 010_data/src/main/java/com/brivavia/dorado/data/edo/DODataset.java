/*
 * Builds dataset records from a plain Java data object (a List, Set, array or single object) and
 * writes edited records back to an object held in the Dorado context. Loading takes the object
 * from the data property, falls back to the context attribute named by attribute, and passes it to
 * fromDO. doFromDO slices out the current page and sets the page count. doUpdate later re-reads
 * that attribute and converts the records back into it.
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

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class DODataset extends AbstractDataset {
	/**
	 * Name of the context attribute used as the fallback data source on load and as the write-back
	 * target in doUpdate.
	 */
	private String attribute;
	private Vector updatedDataSets = new Vector();
	/**
	 * Paging is on by default; when it is off, doFromDO reads from the start up to the configured
	 * record cap.
	 */
	private boolean supportsPaging = true;

	/**
	 * Set explicitly through setData, or overwritten by doUpdate with the context attribute's
	 * value.
	 */
	private Object data;

	public DODataset() {
	}

	protected FieldFactory getFieldFactory() {
		return new DefaultFieldFactory();
	}

	protected RecordFactory getRecordFactory() {
		return new DefaultRecordFactory();
	}

	protected void doLoad(boolean loadFields, boolean loadData)
			throws Exception {
		if (loadFields) {
			createFieldsFromObjectClazz();
		}

		if (loadData) {
			Object data = getData();
			// The context attribute is consulted only when no data was set directly and an
			// attribute name is given.
			if (data == null && StringHelper.isNotEmpty(attribute)) {
				DoradoContext context = DoradoContext.getContext();
				data = context.getAttribute(attribute);
			}
			fromDO(data);
		}
	}

	public boolean isSupportsPaging() {
		return supportsPaging;
	}

	public void setSupportsPaging(boolean supportsPaging) {
		this.supportsPaging = supportsPaging;
	}

	public int fromDO(Object dataObject) throws Exception {
		int result = super.fromDO(dataObject);
		return result;
	}

	protected int doFromDO(Object dataObject) throws Exception {
		int count = 0;
		if (dataObject == null) {
			return count;
		} else {
			int fromIndex = 0;
			int step = 0;
			// Page slice: with page size 10 and page index 3, fromIndex is 20 and step is 10. A
			// page size of 0 or less falls back to the data.maxRecordCountInDataset setting (2000
			// if unset), and page indexes of 1 or less start at 0.
			if (isSupportsPaging()) {
				step = getPageSize();
				if (step <= 0) {
					step = Setting.getInt("data.maxRecordCountInDataset", 2000);
				}
				fromIndex = step * (getPageIndex() - 1);
				if (fromIndex <= 0) {
					fromIndex = 0;
				}
			} else {
				step = Setting.getInt("data.maxRecordCountInDataset", 2000);
			}

			// count2 holds the total element count for collections and arrays; it stays -1 for a
			// single object, which skips the page-count update below.
			int count2 = -1;
			if (dataObject instanceof List) {
				List list = (List) dataObject;
				count2 = list.size();
				// Clamps to the list end: a 25-item list with fromIndex 20 and step 10 yields
				// items 20 to 24, so count is 5.
				int toIndex = fromIndex + step;
				if (toIndex > count2) {
					toIndex = count2;
				}

				for (int i = fromIndex; i < toIndex; i++) {
					fromSingleDO(list.get(i), true);
					count++;
				}
			} else if (dataObject instanceof Set) {
				Set set = (Set) dataObject;
				int i = 0;
				int toIndex = fromIndex + step;
				Iterator iter = set.iterator();
				// A Set has no index access, so every element is iterated and counted, and only
				// those inside [fromIndex, toIndex) become records.
				while (iter.hasNext()) {
					Object item = iter.next();
					if (i >= fromIndex && i < toIndex) {
						fromSingleDO(item, true);
						count++;
					}
					i++;
				}
				count2 = i;
			} else if (dataObject.getClass().isArray()) {
				// Expects an array of object references, since the value is cast to Object[].
				Object[] array = (Object[]) (Object[]) dataObject;
				count2 = array.length;
				int toIndex = fromIndex + step;
				if (toIndex > count2) {
					toIndex = count2;
				}

				for (int k = fromIndex; k < toIndex; k++) {
					fromSingleDO(array[k], true);
					count++;
				}
			} else {
				fromSingleDO(dataObject, true);
				count++;
			}

			if (isSupportsPaging() && count2 >= 0) {
				int pageSize = getPageSize();
				if (pageSize <= 0) {
					pageSize = Setting.getInt("data.maxRecordCountInDataset",
							2000);
				}
				// Ceiling division of the total: 25 items at page size 10 gives 24/10+1 = 3 pages.
				// An empty collection gives -1/10+1 = 1 page, because integer division truncates
				// toward zero.
				int pageCount = (count2 - 1) / pageSize + 1;
				setPageCount(pageCount);
			}
		}
		return count;
	}

	public void doUpdate() throws Exception {
		if (StringHelper.isNotEmpty(attribute)) {
			data = DoradoContext.getContext().getAttribute(attribute);
			if (data != null) {
				if (data instanceof Collection) {
					toDO((Collection) data);
				}
				if (data instanceof DOSet) {
					DOSet set = (DOSet) data;
					RecordIterator iterator = recordIterator();
					iterator.setVisibility("all");
					while (iterator.hasNext()) {
						Record record = iterator.nextRecord();
						Object updatedDO = toSingleDO(record);
						set.addDO(updatedDO, record.getState());
						set.setOldDO(updatedDO,
								toSingleDO((Record) getOldRecord(record)));
					}
				} else if (!(data instanceof Collection)) {
					toSingleDO(data);
				}
			}
		}
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}

/*
 * Fills a view dataset from data objects stored under a context attribute, and writes records back
 * on update. doFromDO accepts a List, Set, array or single object. With paging on it takes one
 * page's slice and sets the page count from the total size. doUpdate converts records into the
 * attribute's collection, DOSet or single object, then runs the inherited update.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.data.DOSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DODataset extends AbstractViewDataset {
	private String contextAttribute;
	private boolean supportsPaging;

	public String getType() {
		return "DO";
	}

	public DODataset(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	@Override
	public int fromDO(Object data) throws Exception {
		return super.fromDO(data);
	}

	@Override
	protected int doFromDO(Object data) throws Exception {
		// Null loads nothing and leaves the page count untouched.
		if (data == null) {
			return 0;
		}

		// Example with paging, page size 20 and page index 3: limit is 20 and offset is 40, so
		// items 40 to 59 are taken. Page index 0 or 1 gives offset 0. Without paging the offset is
		// 0 and the limit is the "data.maxRecordCountInDataset" setting, default 5000.
		int offset = 0;
		int limit = 0;
		if (this.isSupportsPaging()) {
			limit = this.getPageSize();
			if (limit <= 0) {
				limit = Setting.getInt("data.maxRecordCountInDataset", 5000);
			}
			offset = limit * (this.getPageIndex() - 1);
			if (offset <= 0) {
				offset = 0;
			}
		} else {
			if (limit <= 0) {
				limit = Setting.getInt("data.maxRecordCountInDataset", 5000);
			}
		}

		int count = 0;
		int size = -1;
		if (data instanceof List) {
			List list = (List) data;
			size = list.size();
			int l = offset + limit;
			if (l > size) {
				l = size;
			}
			for (int i = offset; i < l; i++) {
				this.fromSingleDO(list.get(i), true);
				count++;
			}
		} else if (data instanceof Set) {
			// A Set has no index, so every element is walked and counted. Only positions inside
			// the window are loaded, and size ends as the total element count.
			Set set = (Set) data;
			int i = 0;
			int l = offset + limit;
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				Object item = iter.next();
				if (i >= offset && i < l) {
					this.fromSingleDO(item, true);
					count++;
				}
				i++;
			}
			size = i;
		} else if (data.getClass().isArray()) {
			Object[] v = (Object[]) data;
			size = v.length;
			int l = offset + limit;
			if (l > size) {
				l = size;
			}
			for (int i = offset; i < l; i++) {
				this.fromSingleDO(v[i], true);
				count++;
			}
		} else {
			// A single object counts as one record; size stays -1, so no page count is set for it.
			this.fromSingleDO(data, true);
			count++;
		}

		if (this.isSupportsPaging() && size >= 0) {
			int pageSize = this.getPageSize();
			if (pageSize <= 0) {
				pageSize = Setting.getInt("data.maxRecordCountInDataset", 5000);
			}
			// Example: 45 items with page size 20 gives 44 / 20 + 1 = 3 pages. An empty list gives
			// (-1) / 20 + 1 = 1, since integer division rounds toward zero.
			this.setPageCount((size - 1) / pageSize + 1);
		}
		return count;
	}

	@Override
	protected void doLoad(boolean createFields, boolean loadData) throws Exception {
		if (createFields) {
			this.createFieldsFromObjectClazz();
		}
		// Data is read only when loading data and the attribute name is non-empty.
		if (loadData && StringHelper.isNotEmpty(contextAttribute)) {
			DoradoContext context = DoradoContext.getContext();
			Object data = context.getAttribute(contextAttribute);
			this.fromDO(data);
		}
	}

	@Override
	public void doUpdate() throws Exception {
		if (StringHelper.isNotEmpty(contextAttribute)) {
			DoradoContext context = DoradoContext.getContext();
			Object data = context.getAttribute(contextAttribute);
			if (data != null) {
				if (data instanceof Collection) {
					this.toDO((Collection) data);
				} else if (data instanceof DOSet) {
					// For a DOSet, every record including deleted ones is converted and added with
					// its state. Its old record, converted too, is attached as the object's old
					// version.
					DOSet doset = (DOSet) data;
					RecordIterator ri = this.recordIterator();
					ri.setVisibility("all");
					while (ri.hasNext()) {
						Record record = ri.nextRecord();
						Object DO = toSingleDO(record);
						doset.addDO(DO, record.getState());
						Record oldRecord = (Record) this.getOldRecord(record);
						doset.setOldDO(DO, toSingleDO(oldRecord));
					}
				} else {
					toSingleDO(data);
				}
			}
		}
		// Runs after writing back, so detail datasets update after the data objects reflect this
		// dataset.
		super.doUpdate();
	}

	public String getContextAttribute() {
		return contextAttribute;
	}

	public void setContextAttribute(String contextAttribute) {
		this.contextAttribute = contextAttribute;
	}

	public boolean isSupportsPaging() {
		return supportsPaging;
	}

	public void setSupportsPaging(boolean supportsPaging) {
		this.supportsPaging = supportsPaging;
	}
}

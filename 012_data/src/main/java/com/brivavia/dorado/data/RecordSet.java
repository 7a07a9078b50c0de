/*
 * Keeps records in insertion order as a doubly linked list of RecordWrapper nodes, with a HashMap
 * from each record to its wrapper for direct lookup. Each record points back to at most one
 * RecordSet: insertRecord refuses a record that already has one, and removeRecord and clear reset
 * the pointer. Paging fields hold the current page, the page count, an expected total and the
 * sorted set of pages that have received records.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.utils.DoradoRuntimeException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RecordSet implements Serializable {

	private int _size;
	private Map map = new HashMap();

	private RecordWrapper first;
	private RecordWrapper last;

	private int pageIndex = 1;
	private int pageCount = 1;
	private Set loadedPages = new TreeSet();

	private int possibleCount = 0;

	public RecordWrapper getFirstWrapper() {
		return first;
	}

	public Record getFirst() {
		// On an empty set the first wrapper is null, so callers must check size() first; the same
		// holds for getLast.
		return getFirstWrapper().getRecord();
	}

	public RecordWrapper getLastWrapper() {
		return last;
	}

	public Record getLast() {
		return getLastWrapper().getRecord();
	}

	public RecordWrapper findWrapper(Record record) {
		if (record != null) {
			return (RecordWrapper) map.get(record);
		} else {
			return null;
		}
	}

	public RecordWrapper insertRecord(Record record) {
		// A record can belong to only one set, so it must be removed or cloned before it can go
		// into another.
		if (record.getRecordSet() != null) {
			throw new DoradoRuntimeException(
					"Record has already belong to a RecordSet!");
		}

		RecordWrapper wrapper = new RecordWrapper(record);
		// The wrapper is stamped with the page that is current at insertion, and that page is then
		// marked as loaded.
		wrapper.setPageIndex(pageIndex);

		if (last != null) {
			last.setNext(wrapper);
		}
		wrapper.setPrev(last);
		last = wrapper;
		if (first == null) {
			first = wrapper;
		}
		record.setRecordSet(this);
		map.put(record, wrapper);
		++_size;

		Integer index = new Integer(getPageIndex());
		if (!loadedPages.contains(index)) {
			loadedPages.add(index);
		}

		return wrapper;
	}

	public void removeRecord(Record record) {
		if (record == null) {
			throw new NullPointerException();
		}

		// Ownership is checked through the record's back-pointer before the map lookup.
		if (record.getRecordSet() != this) {
			throw new DoradoRuntimeException(
					"Record does not belong to this RecordSet!");
		}

		RecordWrapper wrapper = findWrapper(record);
		if (wrapper == null) {
			throw new DoradoRuntimeException("RecordWapper not found!");
		}

		RecordWrapper prev = wrapper.getPrev();
		RecordWrapper next = wrapper.getNext();

		// Relinks the neighbours; removing the head or tail moves first or last to the neighbour.
		if (prev == null)
			first = next;
		else
			prev.setNext(next);

		if (next == null)
			last = prev;
		else
			next.setPrev(prev);
		record.setRecordSet(null);
		--_size;
		map.remove(record);
	}

	public void clear() {
		// Each wrapper is unlinked and each record detached so it can be inserted elsewhere;
		// pageIndex, pageCount and possibleCount keep their values.
		RecordWrapper wrapper = first;
		while (wrapper != null) {
			RecordWrapper temp = wrapper;
			wrapper = wrapper.getNext();

			temp.setPrev(null);
			temp.setNext(null);
			temp.getRecord().setRecordSet(null);
		}

		first = null;
		last = null;
		map.clear();
		loadedPages.clear();
		_size = 0;
	}

	public int size() {
		return _size;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPossibleCount() {
		return possibleCount;
	}

	public void setPossibleCount(int possibleCount) {
		this.possibleCount = possibleCount;
	}

	public Set loadedPages() {
		// Returns the live set, so changes made through it affect isPageLoaded.
		return loadedPages;
	}

	public boolean isPageLoaded(int pageIndex) {
		return loadedPages.contains(new Integer(pageIndex));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("size:").append(String.valueOf(_size)).append(", ");
		sb.append("possibleCount:").append(String.valueOf(possibleCount))
				.append(", ");
		sb.append("pageIndex:").append(String.valueOf(pageIndex)).append(", ");
		sb.append("pageCount:").append(String.valueOf(pageCount));
		sb.append("}");
		return sb.toString();
	}
}

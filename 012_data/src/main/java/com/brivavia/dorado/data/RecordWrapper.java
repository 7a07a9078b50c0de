/*
 * A list node pairing a record with the page it was inserted on. Its links are package-private, so
 * RecordSet does all relinking, and pageIndex stays 1 until insertRecord sets it.
 */
package com.brivavia.dorado.data;

public class RecordWrapper implements java.io.Serializable {

	private Record record;
	private int pageIndex;
	private RecordWrapper prev;
	private RecordWrapper next;

	public RecordWrapper(Record record) {
		this.record = record;
		pageIndex = 1;
	}

	public RecordWrapper getPrev() {
		return prev;
	}

	void setPrev(RecordWrapper prev) {
		this.prev = prev;
	}

	public RecordWrapper getNext() {
		return next;
	}

	void setNext(RecordWrapper next) {
		this.next = next;
	}

	public Record getRecord() {
		return record;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}

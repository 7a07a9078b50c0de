/*
 * Maps a visibility name ("default", "all", "changed", "new", "modified", "deleted" or
 * "not_changed") to the matching RecordFilter, which RecordIterator uses to choose the records it
 * returns.
 */
package com.brivavia.dorado.data;

import com.brivavia.dorado.data.impl.AllRecordFilter;
import com.brivavia.dorado.data.impl.ChangedRecordFilter;
import com.brivavia.dorado.data.impl.DefaultRecordFilter;
import com.brivavia.dorado.data.impl.DeletedRecordFilter;
import com.brivavia.dorado.data.impl.ModifiedRecordFilter;
import com.brivavia.dorado.data.impl.NewRecordFilter;
import com.brivavia.dorado.data.impl.NotChangedRecordFilter;

import java.util.Hashtable;
import java.util.Map;

public class RecordFilterFactory {

	private static Map filters = new Hashtable();

	public static RecordFilter createRecordFilter(String visibility) {
		RecordFilter filter = (RecordFilter) filters.get(visibility);
		if (filter == null) {
			// Names are matched exactly, case included; an unrecognized name leaves filter null,
			// and null is returned.
			if (visibility.equals("default")) {
				filter = new DefaultRecordFilter();
			} else if (visibility.equals("all")) {
				filter = new AllRecordFilter();
			} else if (visibility.equals("changed")) {
				filter = new ChangedRecordFilter();
			} else if (visibility.equals("new")) {
				filter = new NewRecordFilter();
			} else if (visibility.equals("modified")) {
				filter = new ModifiedRecordFilter();
			} else if (visibility.equals("deleted")) {
				filter = new DeletedRecordFilter();
			} else if (visibility.equals("not_changed")) {
				filter = new NotChangedRecordFilter();
			}
		}
		return filter;
	}
}

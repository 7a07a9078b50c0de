/*
 * Serializes datasets and single records to the XML the client reads. outputRecordSetXml writes an
 * rs element with paging data, optional column sums and loaded page numbers, then one r element
 * per record in wrapper order. Each r carries the new values, the old values for modified or
 * deleted records, and a detail element per master-detail link that recurses back into
 * outputRecordSetXml. outputRecordXml writes a standalone record element, and both paths build
 * their comma-joined value lines through getValueOutput.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordSet;
import com.brivavia.dorado.data.RecordWrapper;
import com.brivavia.dorado.utils.DoradoRuntimeException;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.view.data.MasterDetailLink;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DatasetOutputHelper {
	private DatasetOutputHelper() {
	}

	public static void outputRecordSetXml(Writer writer, ViewDataset dataset,
			RecordSet recordSet, String[] fields) throws Exception {

		// Sum columns are the fields flagged supportsSum, kept in dataset field order, so the sums
		// attribute lists totals in that order.
		List sumFields = new ArrayList();
		int fcount = dataset.getFieldCount();
		for (int i = 0; i < fcount; i++) {
			ViewField field = (ViewField) dataset.getField(i);
			if (field.isSupportsSum()) {
				sumFields.add(field);
			}
		}

		String sumText = null;
		if (sumFields.size() > 0) {
			sumText = calcSum(dataset, recordSet, sumFields);
		}

		writer.write("<rs ");
		writer.write(XmlHelper.tagProperty(recordSet, "possibleCount"));
		writer.write(XmlHelper.tagProperty(recordSet, "pageCount"));
		if (sumText != null) {
			writer.write(XmlHelper.tagProperty("sums", sumText));
		}

		// Page numbers come out comma-joined in the set's iteration order, for example pages 1 and
		// 3 give loadedPages="1,3"; an empty set gives loadedPages="".
		writer.write("loadedPages=\"");
		boolean flag = false;
		Set loadedPages = recordSet.loadedPages();
		Iterator iter = loadedPages.iterator();
		while (iter.hasNext()) {
			Integer pageIndex = (Integer) iter.next();
			if (flag) {
				writer.write(",");
			}
			writer.write(pageIndex.toString());
			flag = true;
		}
		writer.write("\"");

		writer.write(">\n");

		// A dataset with no fields writes an empty rs element even when records exist.
		if (fcount > 0) {
			RecordWrapper wrapper = recordSet.getFirstWrapper();
			while (wrapper != null) {
				outputRecordXmlForRecordSet(writer, dataset, wrapper, fields);
				wrapper = wrapper.getNext();
			}
		}

		writer.write("</rs>\n");
	}

	/**
	 * Adds each sum field's value, read as a double, over every wrapper in the set, then joins the
	 * totals with commas in Java's double text form, for example totals 12.5 and 3 give
	 * "12.5,3.0".
	 */
	private static String calcSum(ViewDataset dataset, RecordSet recordSet,
			List fields) throws Exception {
		int fcount = fields.size();
		double[] sums = new double[fcount];
		for (int i = 0; i < sums.length; i++) {
			sums[i] = 0.00;
		}

		RecordWrapper wrapper = recordSet.getFirstWrapper();
		while (wrapper != null) {

			for (int i = 0; i < fcount; i++) {
				ViewField field = (ViewField) fields.get(i);
				sums[i] += wrapper.getRecord().getDouble(field.getName());
			}

			wrapper = wrapper.getNext();
		}

		String sumText = "";
		for (int i = 0; i < sums.length; i++) {
			if (i > 0) {
				sumText += ',';
			}
			sumText += sums[i];
		}
		return sumText;
	}

	private static void outputRecordXmlForRecordSet(Writer writer,
			ViewDataset dataset, RecordWrapper wrapper, String[] fields)
			throws Exception {
		Record record = wrapper.getRecord();
		writer.write("<r");
		long recordId = record.getRecordId();

		// Only positive ids are written, whereas outputRecordXml writes any non-zero id.
		if (recordId > 0) {
			writer.write(" id=\"");
			writer.write(String.valueOf(recordId));
			writer.write("\" ");
		}

		writer.write(XmlHelper.tagProperty(wrapper, "pageIndex"));

		if (dataset.getCurrent() == record) {
			writer.write(XmlHelper.tagProperty("isCurrent", "true"));
		}

		String stateProperty;
		int state = record.getState();
		switch (state) {
		case Record.STATE_NEW:
			// New records are marked "insert" here but "new" in outputRecordXml.
			stateProperty = "insert";
			break;
		case Record.STATE_MODIFIED:
			stateProperty = "modify";
			break;
		case Record.STATE_DELETED:
			stateProperty = "delete";
			break;
		default:
			stateProperty = "none";
		}

		writer.write(XmlHelper.tagProperty("state", stateProperty));
		writer.write(">\n");

		int fcount = dataset.getFieldCount();

		writer.write("<new>");
		// With no field list every field is written in dataset order. With a list the values
		// follow the list, and a name the dataset does not know leaves an empty slot between
		// commas so positions stay aligned, for example ["a","zz","b"] gives "1,,2".
		if (fields == null) {
			for (int i = 0; i < fcount; i++) {
				if (i > 0) {
					writer.write(",");
				}

				Field field = dataset.getField(i);
				if (field != null) {
					writer.write(getValueOutput(field, record));
				}
			}
		} else {

			for (int i = 0; i < fields.length; i++) {
				if (i > 0) {
					writer.write(",");
				}

				Field field = dataset.getField(fields[i]);
				if (field != null) {
					writer.write(getValueOutput(field, record));
				}
			}
		}
		writer.write("</new>\n");

		// Old values are written only for modified or deleted records, and such a record must have
		// an old copy in the dataset or output stops with a runtime exception.
		if (state == Record.STATE_MODIFIED || state == Record.STATE_DELETED) {

			writer.write("<old>");

			ReadRecord oldRecord = dataset.getOldRecord(record);
			if (oldRecord == null) {
				throw new DoradoRuntimeException("Old record missed!");
			}

			if (fields == null) {
				for (int i = 0; i < fcount; i++) {
					if (i > 0) {
						writer.write(",");
					}

					Field field = dataset.getField(i);
					writer.write(getValueOutput(field, oldRecord));
				}
			} else {

				for (int i = 0; i < fields.length; i++) {
					if (i > 0) {
						writer.write(",");
					}

					Field field = dataset.getField(fields[i]);
					if (field != null) {
						writer.write(getValueOutput(field, oldRecord));
					}
				}
			}

			writer.write("</old>\n");
		}

		List links = dataset.getDetailLinks();
		int lcount = links.size();
		for (int i = 0; i < lcount; i++) {
			MasterDetailLink link = (MasterDetailLink) links.get(i);
			// write detail records
			ViewDataset detailDataset = link.getDetailDataset();
			RecordSet detailRecordSet = record
					.getDetailRecords(detailDataset.getId());
			// A detail block is written only when the record holds a detail record set with a
			// positive possible count or at least one loaded page; the nested output writes all of
			// the detail dataset's fields.
			if (detailRecordSet != null
					&& (detailRecordSet.getPossibleCount() > 0 || detailRecordSet
							.loadedPages().size() > 0)) {
				writer.write("<detail");
				writer.write(XmlHelper.tagProperty("id", detailDataset.getId()));
				writer.write(">\n");

				outputRecordSetXml(writer, detailDataset, detailRecordSet, null);

				writer.write("</detail>\n");
			}
		}

		writer.write("</r>\n");
	}

	/**
	 * 输出一个记录的xml
	 */
	public static void outputRecordXml(Writer writer, Record record)
			throws Exception {
		// Passes true so deleted records still carry their values.
		outputRecordXml(writer, record, true);
	}

	public static void outputRecordXml(Writer writer, Record record,
			boolean outputDeleteData) throws Exception {
		writer.write("<record");
		long recordId = record.getRecordId();
		if (recordId != 0) {
			writer.write(new StringBuffer().append(" id=\"").append(recordId)
					.append("\" ").toString());
		}

		String stateProperty;
		int state = record.getState();
		switch (state) {
		case Record.STATE_NEW:
			stateProperty = "new";
			break;
		case Record.STATE_MODIFIED:
			stateProperty = "modify";
			break;
		case Record.STATE_DELETED:
			stateProperty = "delete";
			break;
		default:
			stateProperty = "none";
		}

		writer.write(XmlHelper.tagProperty("state", stateProperty));
		writer.write(">\n");

		// With outputDeleteData false, a deleted record comes out as an empty record element that
		// still carries its id and state="delete".
		if (state != Record.STATE_DELETED || outputDeleteData) {

			Dataset dataset = record.getDataset();
			int fcount = dataset.getFieldCount();
			writer.write("<new>");
			for (int i = 0; i < fcount; i++) {
				if (i > 0) {
					writer.write(",");
				}

				Field field = dataset.getField(i);
				writer.write(getValueOutput(field, record));
			}
			writer.write("</new>\n");

			if (state == Record.STATE_MODIFIED || state == Record.STATE_DELETED) {

				writer.write("<old>");

				ReadRecord oldRecord = dataset.getOldRecord(record);
				if (oldRecord == null) {
					throw new DoradoRuntimeException("Old record missed!");
				}

				for (int i = 0; i < fcount; i++) {
					if (i > 0) {
						writer.write(",");
					}

					Field field = dataset.getField(i);
					writer.write(getValueOutput(field, oldRecord));
				}

				writer.write("</old>\n");
			}
		}
		writer.write("</record>\n");
	}

	/**
	 * Moves the instant forward by the default zone's daylight-saving offset at that time, for
	 * example by 3600000 ms when that offset is one hour, and leaves it unchanged when the offset
	 * is zero.
	 */
	private static long convertToUTCDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int offset = calendar.get(Calendar.DST_OFFSET);
		calendar.add(Calendar.MILLISECOND, offset);
		return calendar.getTimeInMillis();
	}

	public static String getValueOutput(Field field, ReadRecord record) {
		String result = null;
		// Types 10 to 12 are read as dates and sent as milliseconds, or empty when null; types 2
		// to 9 pass through StringHelper.validate; type 1 and every other type are escaped with
		// EscapeUtils.
		switch (field.getDataType()) {
		case 10:
		case 11:
		case 12:
			Date date = record.getDate(field.getName());
			if (date != null) {
				long utcDate = convertToUTCDate(date);
				result = Long.toString(utcDate);
			} else {
				result = "";
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			result = StringHelper
					.validate(record.getString(field.getName()));
			break;
		case 1:
		default:
			result = EscapeUtils.escape(record.getString(field.getName()));
			break;
		}
		return result;
	}
}

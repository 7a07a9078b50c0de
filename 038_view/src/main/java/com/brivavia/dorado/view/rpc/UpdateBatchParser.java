/*
 * Turns an XML update batch into an UpdateBatch by reading dataset definitions from def/dataset,
 * then records from data/rs, then batch parameters and view properties. The String and InputStream
 * parse overloads build an XmlDocument with an XmlBuilder and pass it to the XmlDocument overload,
 * which calls buildBatch on a shared instance. Datasets must be read before records, because each
 * record group finds its dataset by id in the batch. Records are read recursively, with detail
 * records nested under their master. Value lists are matched to the dataset's fields by position,
 * and an "s" attribute skips fields.
 */
package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.module.update.DatasetInfo;
import com.brivavia.dorado.module.update.RecordInfo;
import com.brivavia.dorado.module.update.UpdateBatch;
import com.brivavia.dorado.utils.DoradoRuntimeException;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class UpdateBatchParser {
	/**
	 * Created on first use by any parse overload; the parser has no instance fields, so one
	 * instance can serve every call.
	 */
	private static UpdateBatchParser instance;

	private UpdateBatchParser() {
	}

	public static final UpdateBatch parse(String xml)
			throws Exception, XmlParseException, LoadXmlPropertyException {
		if (instance == null) {
			instance = new UpdateBatchParser();
		}
		return UpdateBatchParser.parse(instance.buildDocument(xml));
	}

	public static final UpdateBatch parse(InputStream is) throws Exception {
		if (instance == null) {
			instance = new UpdateBatchParser();
		}
		return UpdateBatchParser.parse(instance.buildDocument(is));
	}

	public static final UpdateBatch parse(XmlDocument doc) throws Exception {
		if (instance == null) {
			instance = new UpdateBatchParser();
		}
		return instance.buildBatch(doc);
	}

	/**
	 * Each call gets a fresh builder from XmlFactory, so no builder is shared between parses.
	 */
	private XmlDocument buildDocument(String xml) throws XmlParseException,
			XmlParseException, IOException {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		return builder.buildDocument(xml);
	}

	private XmlDocument buildDocument(InputStream is) throws XmlParseException,
			XmlParseException, IOException {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		return builder.buildDocument(is);
	}

	private UpdateBatch buildBatch(XmlDocument doc) throws Exception {
		UpdateBatch batch = new UpdateBatch();
		// Datasets are registered first so that batch.getDataset below can resolve the "dataset"
		// id on each rs node.
		XmlNode[] datasetNodes = doc.getNodesByXPath("def/dataset");
		for (int i = 0; i < datasetNodes.length; i++) {
			XmlNode datasetNode = datasetNodes[i];
			batch.addDataset(parseDataset(datasetNode));
		}

		XmlNode[] rsNodes = doc.getNodesByXPath("data/rs");
		for (int i = 0; i < rsNodes.length; i++) {
			XmlNode rsNode = rsNodes[i];
			String datasetId = rsNode.getAttribute("dataset");
			DatasetInfo dataset = batch.getDataset(datasetId);
			XmlNode[] nlNodes = rsNode.getChildren();
			for (int j = 0; j < nlNodes.length; j++) {
				XmlNode nlNode = nlNodes[j];
				// Each child of an rs node is one record of that dataset; parseRecord also pulls
				// in its nested detail records.
				batch.addRecord(parseRecord(nlNode, dataset, batch));
			}
		}

		ParameterSet parameters = batch.parameters();
		XmlNode[] parameterNodes = doc.getNodesByXPath("parameters/p");
		for (int i = 0; i < parameterNodes.length; i++) {
			XmlNode node = parameterNodes[i];
			String name = node.getAttribute("name");
			String datatypeStr = node.getAttribute("datatype");
			// The optional datatype attribute is an integer type code, set on the name before the
			// unescaped text value is stored.
			if (StringHelper.isNotEmpty(datatypeStr))
				parameters.setDataType(name, Integer.parseInt(datatypeStr));
			parameters.setString(name,
					EscapeUtils.unescape(node.getContent()));
		}

		MetaData viewProperties = batch.viewProperties();
		XmlNode[] viewParameterNodes = doc.getNodesByXPath("viewproperties/p");
		for (int i = 0; i < viewParameterNodes.length; i++) {
			XmlNode node = viewParameterNodes[i];
			String name = node.getAttribute("name");
			String datatypeStr = node.getAttribute("datatype");
			if (StringHelper.isNotEmpty(datatypeStr))
				viewProperties.setDataType(name, Integer.parseInt(datatypeStr));
			viewProperties.setString(name,
					EscapeUtils.unescape(node.getContent()));
		}
		return batch;
	}

	private DatasetInfo parseDataset(XmlNode datasetNode)
			throws LoadXmlPropertyException {
		DatasetInfo dataset = new DatasetInfo();
		XmlConfigUtils.loadAttributies(datasetNode, dataset, null);

		// The order of the f children fixes the field positions that fillValues and fillOldValues
		// count through.
		XmlNode[] fNodes = datasetNode.getNodesByXPath("f");
		String[] fieldNames = new String[fNodes.length];
		for (int i = 0; i < fNodes.length; i++) {
			XmlNode fNode = fNodes[i];
			String name = fNode.getAttribute("name");
			fieldNames[i] = name;
			String datatypeStr = fNode.getAttribute("datatype");
			if (StringHelper.isNotEmpty(datatypeStr))
				dataset.setDataType(name, Integer.parseInt(datatypeStr));
		}

		// The same array serves as both key and update fields, so "n" and "o" values are indexed
		// against the same field order.
		dataset.setKeyFieldsAsArray(fieldNames);
		dataset.setUpdateFieldsAsArray(fieldNames);

		ParameterSet parameters = dataset.parameters();
		XmlNode[] parameterNodes = datasetNode.getNodesByXPath("parameters/p");
		for (int i = 0; i < parameterNodes.length; i++) {
			XmlNode node = parameterNodes[i];
			String name = node.getAttribute("name");
			String datatypeStr = node.getAttribute("datatype");
			if (StringHelper.isNotEmpty(datatypeStr))
				parameters.setDataType(name, Integer.parseInt(datatypeStr));
			parameters.setString(name,
					EscapeUtils.unescape(node.getContent()));
		}
		return dataset;
	}

	private RecordInfo parseRecord(XmlNode nlNode, DatasetInfo dataset,
			UpdateBatch batch) throws Exception {
		RecordInfo record = new RecordInfo();
		record.setDataset(dataset);

		record.setId(nlNode.getAttributeLong("id"));
		// The textual state attribute becomes a Record state constant; see toStateCode.
		record.setState(toStateCode(nlNode.getAttribute("state")));

		VariantSet newValues = parseValues(nlNode.getChild("n"), dataset);
		record.setNewValues(newValues);

		// Old values start as a copy of the new values, so only fields listed under "o" differ
		// from them.
		VariantSet oldValues = parseOldValues(nlNode.getChild("o"), dataset,
				newValues);
		record.setOldValues(oldValues);

		List detailRecords = record.getDetailRecords();
		XmlNode detailNode = nlNode.getChild("detail");
		if (detailNode != null) {
			// Each child of detail names its own dataset, and the recursive call lets details nest
			// to any depth.
			XmlNode[] rsNodes = detailNode.getChildren();
			for (int i = 0; i < rsNodes.length; i++) {
				XmlNode rsNode = rsNodes[i];
				String datasetId = rsNode.getAttribute("dataset");
				DatasetInfo subDataset = batch.getDataset(datasetId);
				XmlNode[] nlNodes = rsNode.getChildren();
				for (int j = 0; j < nlNodes.length; j++) {
					nlNode = nlNodes[j];
					detailRecords.add(parseRecord(nlNode, subDataset, batch));
				}
			}
		}
		return record;
	}

	/**
	 * Moves the instant back by the daylight-saving offset in force at that time in the default
	 * time zone; with a 3600000 ms DST offset, 7200000 becomes 3600000, and outside DST it is
	 * unchanged.
	 */
	private Date toDateFromMillis(long timeInMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		c.add(Calendar.MILLISECOND, -c.get(Calendar.DST_OFFSET));
		return c.getTime();
	}

	/**
	 * Returns null when the record has no "n" child, leaving the record without new values.
	 */
	private VariantSet parseValues(XmlNode nodeN, DatasetInfo dataset) {
		if (nodeN != null) {
			String[] updateFields = dataset.getUpdateFieldsAsArray();
			VariantSet v = new VariantSet();
			fillValues(v, nodeN, dataset, updateFields);
			return v;
		} else {
			return null;
		}
	}

	/**
	 * Walks the update fields with cursor k; e.g. for fields [a,b,c,d], a node with s=2 blanks a
	 * and b, stores its value in c and leaves k at 3.
	 */
	private void fillValues(VariantSet values, XmlNode n, DatasetInfo dataset,
			String[] updateFields) throws DoradoRuntimeException {
		XmlNode[] valueNodes = n.getChildren();
		int k = 0;
		for (int i = 0; i < valueNodes.length; i++) {
			XmlNode valueNode = valueNodes[i];
			// "s" counts the fields before this value that are left empty
			int nullCount = valueNode.getAttributeInt("s");
			// Ensures updateFields[k] is in range after skipping; with k=3 of 4 fields, s=1 fails
			// since 1 >= 4-3, while s=0 goes to d. The long cast keeps the message sum from
			// overflowing.
			if (nullCount < 0 || nullCount >= updateFields.length - k) {
				throw new IllegalArgumentException("Invalid field index: "
						+ ((long) k + nullCount));
			}

			for (int j = 0; j < nullCount; j++) {
				values.setString(updateFields[k++], "");
			}

			String field = updateFields[k];
			int dataType = dataset.getDataType(field);
			values.setDataType(field, dataType);
			// Date fields arrive as millisecond counts in text; empty content sets only the data
			// type and stores no value.
			if (DataType.isDateType(dataType)) {
				String valueStr = valueNode.getContent();
				if (StringHelper.isNotEmpty(valueStr)) {
					long value = VariantHelper.parseLong(valueStr);
					values.setDate(field, toDateFromMillis(value));
				}
			} else {
				values.setString(field,
						EscapeUtils.unescape(valueNode.getContent()));
			}
			k++;
		}

	}

	private VariantSet parseOldValues(XmlNode nodeO, DatasetInfo dataset,
			VariantSet nvs) throws CloneNotSupportedException {
		if (nodeO != null) {
			String[] keyFields = dataset.getKeyFieldsAsArray();
			// The clone requires new values to exist; the copy is then overwritten field by field
			// from the "o" children.
			VariantSet ovs = (VariantSet) nvs.clone();
			fillOldValues(ovs, nodeO, dataset, keyFields);
			return ovs;
		} else {
			return null;
		}
	}

	private void fillOldValues(VariantSet oldValues, XmlNode n,
			DatasetInfo dataset, String[] keyFields) throws DoradoRuntimeException {
		XmlNode[] keyValueNodes = n.getChildren();
		int k = 0;
		for (int i = 0; i < keyValueNodes.length; i++) {
			XmlNode keyValueNode = keyValueNodes[i];
			// skipped fields keep the values copied from the new values
			int nullCount = keyValueNode.getAttributeInt("s");
			// Same bounds rule as in fillValues, but measured against the key fields.
			if (nullCount < 0 || nullCount >= keyFields.length - k) {
				throw new IllegalArgumentException("Invalid field index: "
						+ ((long) k + nullCount));
			}

			// Unlike fillValues, skipped fields are not blanked here; the cursor only moves past
			// them.
			k += nullCount;

			String field = keyFields[k];
			int dataType = dataset.getDataType(field);
			oldValues.setDataType(field, dataType);
			if (DataType.isDateType(dataType)) {
				String valueStr = keyValueNode.getContent();
				if (StringHelper.isNotEmpty(valueStr)) {
					long value = VariantHelper.parseLong(valueStr);
					oldValues.setDate(field, toDateFromMillis(value));
				} else {
					oldValues.setString(field, "");
				}
			} else {
				oldValues.setString(field,
						EscapeUtils.unescape(keyValueNode.getContent()));
			}
			k++;
		}

	}

	/**
	 * Only the exact lower-case names insert, modify and delete are recognised; null and any other
	 * name both give STATE_NONE.
	 */
	private int toStateCode(String stateName) {
		if (stateName == null) {
			return Record.STATE_NONE;
		} else {
			if ("insert".equals(stateName)) {
				return Record.STATE_NEW;
			} else if ("modify".equals(stateName)) {
				return Record.STATE_MODIFIED;
			} else if ("delete".equals(stateName)) {
				return Record.STATE_DELETED;
			}
		}
		return Record.STATE_NONE;
	}
}

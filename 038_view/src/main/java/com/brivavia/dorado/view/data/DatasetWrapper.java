/*
 * Wraps a core dataset, made by a factory class named in the settings, and exposes it through the
 * reference load and update cycle. init reads wrappedType from the XML node, lets the wrapped
 * dataset read the same node and attaches lookup datasets to its lookup fields. Each field node
 * becomes a view field with validators and properties. Loading pushes paging, parameters and
 * properties onto the wrapped dataset, clears it, then loads data or only creates fields.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HashKeyUtil;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.module.Module;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.validate.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DatasetWrapper extends AbstractDatasetReference {
	/**
	 * Shared by every wrapper. It is created once, on the first getWrappedDataset, from the class
	 * named by "data.datasetFactory".
	 */
	private static com.brivavia.dorado.data.DatasetFactory datasetFactory;
	private String wrappedType;
	private Dataset wrappedDataset;

	public DatasetWrapper(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public String getType() {
		return "wrapper";
	}

	@Override
	protected void initListener(XmlNode node) {
	}

	@Override
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);

		if (node != null) {
			// wrappedType must be read before getWrappedDataset, which uses it to pick the dataset
			// type.
			wrappedType = node.getAttribute("wrappedType");
			Dataset dataset = this.getWrappedDataset();
			dataset.init(context, node);
			initLookupFields(dataset);
		}
	}

	protected void initLookupFields(Dataset dataset) {
		// Caches lookup datasets by module and dataset pair for this call. Several lookup fields
		// naming the same pair share one loaded dataset.
		Map lkDatasets = new HashMap();

		// process lookups
		int fcount = dataset.getFieldCount();
		for (int i = 0; i < fcount; i++) {
			Field field = dataset.getField(i);
			if (field instanceof LookupField) {
				try {
					MetaData properties = field.properties();
					String lookupModule = properties.getString("lookupModule");
					String lookupDataset = properties.getString("lookupDataset");
					String hashKey = HashKeyUtil.arrayToStringKey(new Object[] { lookupModule, lookupDataset });
					Dataset ldDataset = (Dataset) lkDatasets.get(hashKey);
					if (ldDataset == null) {
						Module lm = null;
						// A missing lookupModule throws, which the catch logs. That field gets no
						// lookup dataset, and the remaining fields are still processed.
						if (!StringHelper.isNotEmpty(lookupModule)) {
							throw new IllegalArgumentException("\"LookupModule\" is undefined!");
						}

						lm = ModuleManager.getModule(lookupModule);
						ldDataset = lm.getDataset(lookupDataset, true);
						lkDatasets.put(hashKey, ldDataset);
					}
					((LookupField) field).setLookupDataset(ldDataset);
				} catch (Exception ex) {
					Log.error(ex);
				}
			}
		}
	}

	@Override
	protected Field createFieldByNode(DoradoContext context, XmlNode node) throws LoadXmlPropertyException {
		String name = XmlConfigUtils.getNodeAttribute(node, "name", context);
		String fieldType = XmlConfigUtils.getNodeAttribute(node, "type", context);
		ViewField field;
		// A "Dummy" type, matched case-insensitively, makes a dummy field; any other type makes a
		// regular one. Both are cast to ViewField.
		if ("Dummy".equalsIgnoreCase(fieldType)) {
			field = (ViewField) addDummyField(name);
		} else {
			field = (ViewField) addField(name);
		}

		field.setDataType(XmlConfigUtils.getNodeAttribute(node, "dataType", context));
		// The remaining attributes are loaded onto the field, leaving out the three already
		// handled.
		XmlConfigUtils.loadAttributies(node, field, context, new String[] { "name", "type", "dataType" });

		XmlNode[] validatorNodes = node.getChildren();
		for (int i = 0; i < validatorNodes.length; i++) {
			XmlNode validatorNode = validatorNodes[i];
			// Only children named "Validator" become validators; the "Properties" child is read
			// separately below.
			if ("Validator".equals(validatorNode.getName())) {
				String type = validatorNode.getAttribute("type");
				Validator validator = getValidatorFactory().createValidator(type);
				initValidator(validator, validatorNode);
				field.addValidator(validator);
			}
		}

		MetaData props = field.properties();
		XmlNode[] propNodes = null;
		XmlNode propsNode = node.getChild("Properties");
		if (propsNode != null) {
			propNodes = propsNode.getChildren();
		}
		if (propNodes != null) {
			for (int i = 0; i < propNodes.length; i++) {
				XmlNode propNode = propNodes[i];
				String propName = XmlConfigUtils.getNodeAttribute(propNode, "name", context);
				String value = XmlConfigUtils.getNodeAttribute(propNode, "value", context);
				// Properties with an empty name are skipped.
				if (StringHelper.isNotEmpty(propName)) {
					props.setString(propName, value);
				}
			}
		}

		return field;
	}

	public Dataset getWrappedDataset() throws Exception {
		// The wrapped dataset is created once and keeps this wrapper's id; an empty wrappedType
		// falls back to "Custom".
		if (wrappedDataset == null) {
			if (datasetFactory == null) {
				String clazz = Setting.getString("data.datasetFactory");
				Class cl = Class.forName(clazz);
				datasetFactory = (com.brivavia.dorado.data.DatasetFactory) cl.newInstance();
			}

			if (StringUtils.isEmpty(wrappedType)) {
				wrappedType = "Custom";
			}

			wrappedDataset = datasetFactory.createDataset(wrappedType);
			wrappedDataset.setId(getId());
		}
		return wrappedDataset;
	}

	public String getWrappedType() {
		return this.wrappedType;
	}

	/**
	 * Does nothing here; the wrapped dataset's lookups are processed during load.
	 */
	public void processLookup() {
	}

	protected Dataset doGetSourceDatasetForLoad(boolean createFields, boolean loadData) throws Exception {
		ParameterSet parameters = this.parameters();
		Dataset dataset = this.getWrappedDataset();
		dataset.setPageSize(this.getPageSize());
		dataset.setPageIndex(this.getPageIndex());
		dataset.parameters().assign(parameters);
		dataset.properties().assign(this.properties());
		// Clearing first keeps records from an earlier load out of this one.
		dataset.clear();

		// loadData takes precedence; fields alone are created only when no data is loaded.
		if (loadData) {
			dataset.load();
			dataset.processLookup();
		} else if (createFields) {
			dataset.createFields();
		}
		return dataset;
	}

	protected Dataset doGetSourceDatasetForUpdate() throws Exception {
		// Reuses the dataset created during init or load rather than making a new one.
		wrappedDataset.createFields();
		return wrappedDataset;
	}

	public void setWrappedType(String wrappedType) {
		this.wrappedType = wrappedType;
	}
}

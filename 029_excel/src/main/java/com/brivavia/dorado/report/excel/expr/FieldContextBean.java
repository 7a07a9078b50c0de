/*
 * Wraps one field of a ViewDataset for expressions: its label, its current value translated
 * through a dictionary, and sums, counts and averages from accumulators stored in the context
 * under "stat.<dataset id>". The constructor resolves the dictionary once, from the column
 * template tagged on the field or else from the field's drop-down when it maps values. A list
 * drop-down becomes a value-to-label map cached in the context under "dictionary.<drop-down id>".
 * A dataset drop-down is wrapped by its value and label fields.
 */
package com.brivavia.dorado.report.excel.expr;

import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.report.excel.template.DataColumnTemplate;
import com.brivavia.dorado.report.excel.template.DatasetDictionary;
import com.brivavia.dorado.report.excel.template.Dictionary;
import com.brivavia.dorado.report.excel.template.MapDictionary;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.dropdown.AbstractDatasetDropDown;
import com.brivavia.dorado.view.control.dropdown.DatasetDropDown;
import com.brivavia.dorado.view.control.dropdown.DropDown;
import com.brivavia.dorado.view.control.dropdown.DropDownItem;
import com.brivavia.dorado.view.control.dropdown.ListDropDown;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class FieldContextBean {
	private ViewDataset dataset;
	private String fieldName;
	private ViewField field;
	private DataColumnTemplate columnTemplate;
	private Dictionary dictionary;
	private Context context;

	public FieldContextBean(ViewDataset dataset, String fieldName,
			Context context) {
		this.dataset = dataset;
		this.fieldName = fieldName;
		this.context = context;

		this.field = (ViewField) dataset.getField(fieldName);
		// An unknown field name leaves field, template and dictionary null, so getLabel and
		// getData return null.
		if (this.field != null) {
			this.columnTemplate = (DataColumnTemplate) this.field.properties()
					.getValue("_columnTemplate");
			if (this.columnTemplate == null) {
				try {
					String dropDownId = this.field.getDropDown();
					if (StringUtils.isNotEmpty(dropDownId)) {
						ViewModel viewModel = dataset.getViewModel();
						DropDown dropDown = (DropDown) viewModel
								.getControl(dropDownId);
						if (dropDown instanceof AbstractDatasetDropDown) {
							AbstractDatasetDropDown datasetDropDown = (AbstractDatasetDropDown) dropDown;
							// Drop-downs that do not map values give no dictionary, so raw values
							// are shown.
							if (datasetDropDown.isMapValue()) {
								if (dropDown instanceof ListDropDown) {
									ListDropDown listDropDown = (ListDropDown) dropDown;
									String cacheKey = "dictionary."
											+ listDropDown.getId();
									this.dictionary = (Dictionary) this.context
											.getAttribute(cacheKey);
									// The map is built once per drop-down and reused by beans that
									// share this context.
									if (this.dictionary == null) {
										Map map = new HashMap();
										for (Iterator it = listDropDown
												.items().iterator(); it
												.hasNext();) {
											DropDownItem item = (DropDownItem) it
													.next();
											map.put(item.getValue(),
													item.getLabel());
										}
										this.dictionary = new MapDictionary(map);
										this.context.setAttribute(cacheKey,
												this.dictionary);
									}
								} else if (dropDown instanceof DatasetDropDown) {
									DatasetDropDown ddd = (DatasetDropDown) dropDown;
									String dsId = ddd.getDataset();
									ViewDataset dictDataset = viewModel.getDataset(dsId);
									// made on demand after the view model prepared its datasets (export): loaded here
									if (!dictDataset.isPageLoaded(dictDataset.getPageIndex())) {
										dictDataset.load();
									}
									this.dictionary = new DatasetDictionary(
											dictDataset, ddd
													.getValueField(), ddd
													.getLabelField());
								}
							}
						}
					}
				} catch (Exception e) {
					// Failures while resolving are printed, not thrown, so construction still
					// succeeds.
					e.printStackTrace();
				}
			} else {
				this.dictionary = this.columnTemplate.getDictionary();
			}
		}
	}

	/**
	 * Falls back from the template's label to the field's label, then to the field's name.
	 */
	public String getLabel() {
		String label = null;
		if (this.columnTemplate != null) {
			label = this.columnTemplate.getLabel();
		}
		if (label == null && this.field != null) {
			label = this.field.getLabel();
			if (label == null) {
				label = this.field.getName();
			}
		}
		return label;
	}

	public Object getData() {
		Object data = null;
		if (this.field != null) {
			data = this.dataset.getValue(this.fieldName);
		}
		// Translation also runs on a null value.
		if (this.dictionary != null) {
			data = this.dictionary.translate(data);
		}
		return data;
	}

	/**
	 * Statistics are looked up by suffix: "$count" for record counts and the field name for sums;
	 * the result is null when none are stored.
	 */
	protected Accumulator getAccumulator(String suffix) {
		Map statMap = (Map) this.context.getAttribute("stat."
				+ this.dataset.getId());
		Accumulator accumulator = null;
		if (statMap != null) {
			accumulator = (Accumulator) statMap.get(suffix);
		}
		return accumulator;
	}

	/**
	 * Reads the shared "$count" accumulator and gives 0 when none is stored.
	 */
	private int getCount(String name, boolean reset) {
		Accumulator accumulator = this.getAccumulator("$count");
		if (accumulator != null) {
			int result = (int) accumulator.getValue(name);
			if (reset) {
				accumulator.reset(name);
			}
			return result;
		} else {
			return 0;
		}
	}

	public double getSum(boolean reset) {
		return getSum(null, reset);
	}

	public double getSum(String name, boolean reset) {
		Accumulator accumulator = this.getAccumulator(this.fieldName);
		if (accumulator != null) {
			double result = accumulator.getValue(name);
			if (reset) {
				accumulator.reset(name);
			}
			return result;
		} else {
			return 0;
		}
	}

	public double getAverage(boolean reset) {
		return getAverage(null, reset);
	}

	/**
	 * The count is read before the sum, and reset passes to both: a count of 4 and a sum of 10
	 * give 2.5. With a count of zero the result is 0, and the sum is neither read nor reset.
	 */
	public double getAverage(String name, boolean reset) {
		double result = 0;
		int cnt = getCount(name, reset);
		if (cnt > 0) {
			result = getSum(name, reset) / cnt;
		}
		return result;
	}

	public void resetSum() {
		resetSum(null);
	}

	/**
	 * Does nothing when no sum accumulator is stored for this field.
	 */
	public void resetSum(String name) {
		Accumulator accumulator = this.getAccumulator(this.fieldName);
		if (accumulator != null) {
			accumulator.reset(name);
		}
	}

	/**
	 * The (translated) value as text, so a cell mixing text and ${ds.field} shows the value. A null
	 * value gives "".
	 */
	public String toString() {
		return ObjectUtils.toString(getData());
	}

}

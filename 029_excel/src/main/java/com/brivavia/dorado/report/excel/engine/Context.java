/*
 * Holds the state that every band processor shares during one report run: the row and column
 * offsets that shift template positions, the datasets by id with "$" as an alias of the default,
 * named range definitions, a free-form attribute map that processors use for caches, and the JEXL
 * context in which cell expressions are evaluated. initDatasetMap and setDefaultDataset keep the
 * dataset map and the JEXL variables in step.
 */
package com.brivavia.dorado.report.excel.engine;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.ExprContextHelper;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.report.excel.expr.DatasetContextMap;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.jexl.JexlContext;

public class Context {
	private int currentColumnAdjust;
	/**
	 * Offset added to the template rows of the band being drawn; processors save it and restore it
	 * around each band.
	 */
	private int currentRowAdjust;
	/**
	 * Growth pending from finished bands, applied by the parent when it reaches its next lower
	 * row.
	 */
	private int tempRowAdjust;
	/**
	 * Count of sheet rows added through insertRow.
	 */
	private int rowAdjust;
	private Map datasetMap = new HashMap();
	private Map bands = new HashMap();
	private Map namedRanges = new HashMap();
	private JexlContext jexlContext;
	private Map attributes = new HashMap();

	public Context() {
		// Expression variables start from the current DoradoContext; dataset variables are added
		// to them later.
		this.jexlContext = ExprContextHelper
				.createContext(DoradoContext.getContext());
	}

	public void changeCurrentColumnAdjust(int num) {
		this.currentColumnAdjust += num;
	}

	public void changeCurrentRowAdjust(int num) {
		this.currentRowAdjust += num;
	}

	public void changeRowAdjust(int num) {
		this.rowAdjust += num;
	}

	public int getRowAdjust() {
		return this.rowAdjust;
	}

	public void setRowAdjust(int rowAdjust) {
		this.rowAdjust = rowAdjust;
	}

	public void setCurrentRowAdjust(int currentRowAdjust) {
		this.currentRowAdjust = currentRowAdjust;
	}

	public void setTempRowAdjust(int tempRowAdjust) {
		this.tempRowAdjust = tempRowAdjust;
	}

	public void setCurrentColumnAdjust(int currentColumnAdjust) {
		this.currentColumnAdjust = currentColumnAdjust;
	}

	/**
	 * Registers each dataset under its id both as an expression variable, wrapped in a
	 * DatasetContextMap, and in the dataset map; a repeated id replaces the earlier entry. The
	 * default is set last because setDefaultDataset looks it up by id among these entries.
	 */
	public void initDatasetMap(Collection datasetMap, Dataset defaultDataset) {
		Map variables = this.jexlContext.getVars();
		Iterator itr = datasetMap.iterator();
		while (itr.hasNext()) {
			ViewDataset viewDataset = (ViewDataset) itr.next();
			String datasetId = viewDataset.getId();
			variables.put(datasetId, new DatasetContextMap(viewDataset, this));
			this.datasetMap.put(datasetId, viewDataset);
		}
		setDefaultDataset(defaultDataset);
	}

	public Map getDatasetMap() {
		return this.datasetMap;
	}

	/**
	 * Clears "$" from both maps, then aliases it to the entries under the dataset's id. For an id
	 * that was never registered, the dataset map holds "$" with no dataset. A null dataset leaves
	 * no "$" at all.
	 */
	public void setDefaultDataset(Dataset dataset) {
		Map variables = this.jexlContext.getVars();
		variables.remove("$");
		this.datasetMap.remove("$");
		if (dataset != null) {
			String datasetId = dataset.getId();
			variables.put("$", variables.get(datasetId));
			this.datasetMap.put("$", this.datasetMap.get(datasetId));
		}
	}

	public JexlContext getJexlContext() {
		return this.jexlContext;
	}

	public void setAttribute(String name, Object value) {
		this.attributes.put(name, value);
	}

	public void setAttributeInt(String name, int value) {
		this.attributes.put(name, new Integer(value));
	}

	public Object getAttribute(String name) {
		return this.attributes.get(name);
	}

	/**
	 * Returns 0 when the attribute is absent; a value that is not an Integer fails the cast.
	 */
	public int getAttributeInt(String name) {
		Integer value = (Integer) this.attributes.get(name);
		if (value != null) {
			return value.intValue();
		}
		return 0;
	}

	public void removeAttribute(String name) {
		this.attributes.remove(name);
	}

	public Map getAttributies() {
		return this.attributes;
	}

	public Map getNamedRanges() {
		return this.namedRanges;
	}

	public Map getBands() {
		return this.bands;
	}

	public int getCurrentRowAdjust() {
		return this.currentRowAdjust;
	}

	public int getTempRowAdjust() {
		return this.tempRowAdjust;
	}

	public int getCurrentColumnAdjust() {
		return this.currentColumnAdjust;
	}

	/**
	 * Reads the "$" alias, so this returns null until a registered default is set.
	 */
	public Dataset getDefaultDataset() {
		return (Dataset) this.datasetMap.get("$");
	}
}

/*
 * Abstract base for tags whose control takes a dataset, passing the dataset attribute after the
 * inherited initialization.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.control.DataControl;

public abstract class DataControlTag extends PlaceableControlTag
{
	private String dataset;

	public String getDataset()
	{
		return dataset;
	}

	public void setDataset(String dataset)
	{
		this.dataset = dataset;
	}

	@Override
	protected void initControl()
	{
		super.initControl();
		// Any subclass whose control is not a DataControl fails here with ClassCastException.
		DataControl dataControl = (DataControl) control;

		if (dataset != null) dataControl.setDataset(dataset);
	}
}

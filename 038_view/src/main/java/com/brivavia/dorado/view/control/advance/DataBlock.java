/*
 * Holds the layout settings of a visible, placeable data control: how many columns it has, the
 * width and height of each block, and whether the selected block is highlighted. The getters and
 * setters only store and return these values and check no ranges.
 */
package com.brivavia.dorado.view.control.advance;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.PlaceableDataControl;
import com.brivavia.dorado.view.control.Visible;

public class DataBlock extends PlaceableDataControl implements Visible {

	/**
	 * No initializer, so this starts at 0, while width and height start at 100 and highlighting
	 * starts on.
	 */
	private int columnCount;
	private int blockWidth = 100;
	private int blockHeight = 100;
	private boolean highlightSelection = true;

	public DataBlock(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public int getBlockHeight() {
		return blockHeight;
	}

	public int getBlockWidth() {
		return blockWidth;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public boolean isHighlightSelection() {
		return highlightSelection;
	}

	public void setBlockHeight(int blockHeight) {
		this.blockHeight = blockHeight;
	}

	public void setBlockWidth(int blockWidth) {
		this.blockWidth = blockWidth;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setHighlightSelection(boolean highlightSelection) {
		this.highlightSelection = highlightSelection;
	}
	
}

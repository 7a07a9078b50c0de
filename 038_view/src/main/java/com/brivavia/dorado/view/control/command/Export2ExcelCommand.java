/*
 * Request command that describes an Excel export: the dataset to read, an optional template table
 * and template file, a row cap, and two mode strings chosen from the constants below. The getters
 * return the configured ids, and the two Instance methods resolve those ids against the view model
 * on each call.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.table.Table;
import com.brivavia.dorado.view.data.ViewDataset;

public class Export2ExcelCommand extends AbstractRequestCommand {
	/**
	 * Values for exportMode. DOWNLOAD is the default.
	 */
	public static final String DOWNLOAD = "download";
	public static final String OUTPUT = "output";

	/**
	 * Values for dataMode. SERVER_ALL is the default, and setDataMode does not check its input.
	 */
	public static final String SERVER_ALL = "server-all";
	public static final String SERVER_CURRENT_PAGE = "server-current-page";
	public static final String CLIENT_VISIBLE = "client-visible";
	public static final String CLIENT_SELECTED = "client-selected";

	private String dataset;
	private String templateTable;
	private String fileName;
	/**
	 * Stays 0 unless setMaxRow is called.
	 */
	private int maxRow;
	private String exportMode = DOWNLOAD;
	private String dataMode = SERVER_ALL;
	private String templateFile;

	public Export2ExcelCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
		// Export requests use post from construction onward, and a later setMethod call can still
		// change that.
		this.setMethod("post");
	}

	public String getDataset() {
		return this.dataset;
	}

	public ViewDataset getDatasetInstance() {
		// Looks the dataset up by id every time it is called, so it follows the current view model
		// and is never cached.
		return this.viewModel.getDataset(this.dataset);
	}

	public String getTemplateTable() {
		return this.templateTable;
	}

	public String getExportMode() {
		return this.exportMode;
	}

	public String getFileName() {
		return this.fileName;
	}

	public int getMaxRow() {
		return this.maxRow;
	}

	public String getDataMode() {
		return this.dataMode;
	}

	public String getTemplateFile() {
		return this.templateFile;
	}

	public Table getTemplateTableInstance() {
		// Any failure, including a control that is not a Table and fails the cast, is logged and
		// turned into null, so callers must check the result for null.
		try {
			return (Table) this.viewModel.getControl(this.templateTable);
		}
		catch (Exception ex) {
			Log.error(ex);
			return null;
		}
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public void setTemplateTable(String templateTable) {
		this.templateTable = templateTable;
	}

	public void setExportMode(String exportMode) {
		this.exportMode = exportMode;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}
}

/*
 * Defines a view widget that carries report layout settings to the client-side
 * dorado.widget.JReport object. These settings are the id of a DataGrid component, a title,
 * orientation, page width and height, four margins and a template name. Each ClientProperty
 * escapeValue repeats the field's initial value, so changing a default means changing its
 * annotation too. The one exception is reportTemplate, which starts as null while its escapeValue
 * is the empty string.
 */
package com.brivavia.dorado.jreport.view;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.view.annotation.ComponentReference;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Component;

@Widget(name="JReport",category="Advance",dependsPackage="JReport",autoGenerateId=false)
@ClientObject(prototype="dorado.widget.JReport",shortTypeName="JReport")
public class JReport extends Component {
	
	/**
	 * Holds the id of a DataGrid component, as the ComponentReference annotation on its getter
	 * states.
	 */
	private String dataGrid;
	
	private String title="";
	
	/**
	 * Starts as Portrait, matching the "Portrait" escapeValue on getOrientation.
	 */
	private Orientation orientation=Orientation.Portrait;
	
	/**
	 * The default page size is 595 by 842, repeated in the escapeValue annotations on the getters.
	 */
	private int pageWidth=595;
	private int pageHeight=842;
	
	/**
	 * Each margin starts at 20, matching its getter's escapeValue of "20".
	 */
	private int leftMargin=20;
	private int rightMargin=20;
	private int topMargin=20;
	private int bottomMargin=20;
	
	/**
	 * Has no initial value, unlike the other properties.
	 */
	private String reportTemplate;

	@ComponentReference("DataGrid")
	@IdeProperty(highlight=1)
	public String getDataGrid() {
		return dataGrid;
	}

	public void setDataGrid(String dataGrid) {
		this.dataGrid = dataGrid;
	}

	@ClientProperty(escapeValue="")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@ClientProperty(escapeValue="595")
	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	@ClientProperty(escapeValue="842")
	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	@ClientProperty(escapeValue="20")
	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	@ClientProperty(escapeValue="20")
	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	@ClientProperty(escapeValue="20")
	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	@ClientProperty(escapeValue="20")
	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	@ClientProperty(escapeValue="Portrait")
	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	@ClientProperty(escapeValue="")
	public String getReportTemplate() {
		return reportTemplate;
	}

	public void setReportTemplate(String reportTemplate) {
		this.reportTemplate = reportTemplate;
	}
}

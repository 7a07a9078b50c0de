/*
 * Renders a data navigation bar as an HTML table and emits the script that tells it which dataset
 * to drive and which buttons to show. The start and end sections open and close the table. The
 * register section sets the dataset, a button list computed by getButtons, the delete and cancel
 * confirmations and tag, then attaches events through __t. The button list is built at render time
 * from each button's setting and, for the page buttons, the dataset's current page count.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.DataPilot;
import com.brivavia.dorado.view.data.ViewDataset;

import java.io.Writer;

import javax.servlet.ServletRequest;

public class DataPilotOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataPilot pilot = (DataPilot) object;
		String namespace = pilot.getViewModel().getNamespace();
		writer.write("<table id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, pilot.getId()));
		writer.write("\" ");
		writer.write(HtmlHelper.cssClassName(pilot));
		String tempStr = HtmlHelper.stylePlacement(pilot);
		if (StringHelper.isNotEmpty(tempStr)) {
			writer.write(" style=\"");
			writer.write(tempStr);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		writer.write("</table>");
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
		DataPilot dataPilot = (DataPilot) object;
		outputCreateSection(writer, dataPilot, "DataPilot");

		writer.write(JavaScriptHelper.scirptSetDataset(dataPilot.getViewModel(), dataPilot, "dataset"));
		// scirptSetPropertyE receives the computed list itself rather than reading a property of
		// the control; the list is null when the pilot has no dataset instance.
		writer.write(JavaScriptHelper.scirptSetPropertyE("buttonNames",getButtons(dataPilot)));
		writer.write(JavaScriptHelper.scirptSetProperty(dataPilot,"confirmDelete",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dataPilot,"confirmCancel",Boolean.TRUE));
		writer.write(JavaScriptHelper.scirptSetProperty(dataPilot,"tag"));
		
		outputEvent(writer,dataPilot,"__t");
	}

	/**
	 * Returns the shown buttons as a comma-separated list in fixed order, from movefirst through
	 * cancelrecord, an empty string when none is shown, and null without a dataset.
	 */
	private String getButtons(DataPilot pilot) {
		ViewDataset dataset =  pilot.getDatasetInstance();
		if(dataset==null) return null;
		
		StringBuffer sb = new StringBuffer();
		if(pilot.getButtonMoveFirst().equals("visible")){
			sb.append("movefirst,");
		}
		
		// The page buttons also accept "auto", shown only when the dataset has more than one page.
		// With MoveFirst "visible", PrevPage "auto", every other button hidden and 3 pages, the
		// result is "movefirst,prevpage"; with 1 page it is "movefirst".
		boolean showPrevPage = false;
		if(pilot.getButtonPrevPage().equals("visible")){
			showPrevPage = true;
		} else if(pilot.getButtonPrevPage().equals("auto")){
			if(dataset.getPageCount()>1) showPrevPage = true;
		}
		if(showPrevPage){
			sb.append("prevpage,");
		}
		
		if(pilot.getButtonMovePrev().equals("visible")){
			sb.append("moveprev,");
		}
		
		if(pilot.getButtonMoveNext().equals("visible")){
			sb.append("movenext,");
		}
		
		boolean showNextPage = false;
		if(pilot.getButtonNextPage().equals("visible")){
			showNextPage = true;
		} else if(pilot.getButtonNextPage().equals("auto")){
			if(dataset.getPageCount()>1) showNextPage = true;
		}
		if(showNextPage){
			sb.append("nextpage,");
		}
		
		if(pilot.getButtonMoveLast().equals("visible")){
			sb.append("movelast,");
		}
		
		if(pilot.getButtonInsert().equals("visible")){
			sb.append("insertrecord,");
		}
		
		if(pilot.getButtonAppend().equals("visible")){
			sb.append("appendrecord,");
		}
		
		if(pilot.getButtonDelete().equals("visible")){
			sb.append("deleterecord,");
		}
		
		if(pilot.getButtonPost().equals("visible")){
			sb.append("postrecord,");
		}
		
		if(pilot.getButtonCancel().equals("visible")){
			sb.append("cancelrecord,");
		}
		
		// drop the trailing comma
		if(sb.length()>0) sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	
}

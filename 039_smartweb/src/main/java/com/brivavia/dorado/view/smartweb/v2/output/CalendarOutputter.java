/*
 * Renders a calendar control as an HTML div and emits the script that configures its client-side
 * object. doOutputStartSection opens the div and doOutputEndSection closes it, so the two must be
 * written as a pair around any content. The div's id comes from getReadId, built from the view
 * model's namespace and the control id. doOutputRegisterSection creates the script object, sets
 * calendar type, dataset, field and tag, then addresses it as __t for the date and events.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Calendar;

import java.io.Writer;
import java.util.Date;

import javax.servlet.ServletRequest;

public class CalendarOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object object, ServletRequest request) throws Exception {
		Calendar calendar = (Calendar) object;
		String namespace = calendar.getViewModel().getNamespace();
		writer.write("<div id=\"");
		writer.write(JavaScriptHelper.getReadId(namespace, calendar.getId()));
		writer.write("\" ");
			
		writer.write(HtmlHelper.cssClassName(calendar));

		// The style attribute is written only when the placement string is non-empty, so a control
		// without placement gets no empty style="" attribute.
		String tempStr = HtmlHelper.stylePlacement(calendar);
		if (StringHelper.isNotEmpty(tempStr)) {
			writer.write(" style=\"");
			writer.write(tempStr);
			writer.write("\"");
		}
		writer.write(">");
	}

	public void doOutputEndSection(Writer writer, Object object, ServletRequest request) throws Exception {
		writer.write("</div>");
	}

	public void doOutputRegisterSection(Writer writer, Object object, ServletRequest request) throws Exception {
		Calendar calendar = (Calendar) object;
		outputCreateSection(writer, calendar, "Calendar");
		
		ViewModel viewModel = calendar.getViewModel();
		
		writer.write(JavaScriptHelper.scirptSetProperty(calendar, "calendarType"));
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, calendar, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(calendar, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(calendar, "tag"));
		
		// Date.getTime() returns epoch milliseconds, so a date of 86400000 ms emits
		// __t.setDate(new Date(86400000)); and a null date emits no statement.
		Date date = calendar.getDate();
		if (date != null) {
			writer.write(new StringBuffer()
								.append("__t.setDate(new Date(")
								.append(date.getTime())
								.append("));")
								.toString());
		}
		
		outputEvent(writer,calendar,"__t");
	}
}

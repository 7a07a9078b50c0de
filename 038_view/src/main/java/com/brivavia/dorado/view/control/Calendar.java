/*
 * Calendar control bound to data through SimpleDataControl. It holds a Date, which defaults to the
 * time of construction, and a type string, which defaults to SIMPLE. Its init converts the "date"
 * attribute itself before passing the node to the generic attribute loading in the superclass.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import java.util.Date;

/**
 * 日历构件。
 * 
 */
public class Calendar extends SimpleDataControl {
	public static final String SIMPLE = "simple";
	public static final String SCHEDULE = "schedule";

	private Date date = new Date(System.currentTimeMillis());
	private String calendarType = SIMPLE;

	public Calendar(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		if (node != null) {
			String oldDate = null;
			String dateText = XmlConfigUtils.getNodeAttribute(node, "date",
					context);
			try {
				if (StringHelper.isNotEmpty(dateText)) {
					// The text is parsed with VariantHelper, and the result replaces the
					// construction-time default.
					this.setDate(VariantHelper.parseDate(dateText));
					oldDate = node.getAttribute("date");
					// The raw attribute is hidden from super.init, so the generic loader does not
					// set date again from text.
					node.removeAttribute("date");
				}
				super.init(context, node);
			} finally {
				// Restores the original attribute even if init fails, leaving the node as it was
				// for later readers; when no date was given, oldDate stays null and nothing is
				// restored.
				if (oldDate != null)
					node.setAttribute("date", oldDate);
			}
		}
	}

	/**
	 * 当前日期。
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}
}

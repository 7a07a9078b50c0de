/*
 * Writes the split between the two halves of a SplitPanel. When the tag ends, it closes the first
 * half's div and cell, writes an empty cell for the splitter, and opens the cell and div of the
 * second half. The shape depends on the orientation of the enclosing SplitPanelTag's control.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.view.control.SplitPanel;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class SplitterTag extends TagSupport {
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		try {
			// Needs an enclosing SplitPanelTag whose control already exists.
			SplitPanelTag splitPanelTag = (SplitPanelTag) findAncestorWithClass(
					this, SplitPanelTag.class);
			JspWriter out = pageContext.getOut();
			SplitPanel splitPanel = (SplitPanel) splitPanelTag.getControl();
			// Horizontal keeps both halves and the splitter in one row; any other orientation
			// gives each its own row.
			if ("horizontal".equals(splitPanel.getOrientation()))
				out.print("</div></td>"
								+ "<td></td>"
								+ "<td");
			else
				out.print("</div></td>"
								+ "</tr><tr>"
								+ "<td></td>"
								+ "</tr><tr>"
								+ "<td");

			out.print(" style=\"height:100%\"");
			out
					.print("><div style=\"width:100%;height:100%;overflow:hidden\">");
			return EVAL_PAGE;
		} catch (IOException ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}

}

/*
 * Writes an HTML table container for a border, horizontal-flow or vertical-flow layout, and the
 * body fills it in. When the user-agent contains MSIE it writes a bare table sized by attributes.
 * Otherwise it wraps a zero-padding table in a sized div with a generated id, and doEndTag adds a
 * script that calls __initLayout on that div. lastPosition and childCount have package-private
 * setters; doEndTag uses lastPosition to decide whether to close a row and resets both.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.view.smartweb.v2.output.HtmlHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;

public class LayoutTag extends TagSupport {
	public static final String BORDER = "border";
	public static final String HFLOW = "hflow";
	public static final String VFLOW = "vflow";

	/**
	 * Page-scope attribute holding the last issued layout number, keeping generated ids distinct
	 * within a page.
	 */
	private static final String SEQ_ATTRIBUTE_KEY = "com.brivavia.dorado.view.taglib.LayoutSeq";

	private String id;
	private String type;
	private String width;
	private String height;
	/**
	 * Written as cellpadding only in the MSIE branch; the div branch always writes cellpadding 0.
	 */
	private String padding = "2";
	private String border = "0";
	private String borderColor = "black";

	private String extHTML;
	private String style;

	private String lastPosition;
	private int childCount;

	/**
	 * Plain substring test on the user-agent header; a missing or empty header counts as not MSIE.
	 */
	private boolean isIE() {
		String userAgant = ((HttpServletRequest) pageContext.getRequest())
				.getHeader("user-agent");
		return (StringHelper.isNotEmpty(userAgant) && userAgant
				.indexOf("MSIE") >= 0);
	}

	public String getType() {
		return type;
	}

	/**
	 * Setting type overwrites width and height with that type's defaults, so a width or height set
	 * before it is lost and one set after it wins; any other value, null included, throws
	 * IllegalStateException.
	 */
	public void setType(String type) {
		this.type = type;
		if (BORDER.equalsIgnoreCase(type)) {
			width = "100%";
			height = "100%";
		} else if (HFLOW.equalsIgnoreCase(type)) {
			// hflow fills height only and vflow fills width only; the null dimension also gets no
			// 100% rule in the div branch's table style.
			width = null;
			height = "100%";
		} else if (VFLOW.equalsIgnoreCase(type)) {
			width = "100%";
			height = null;
		} else {
			throw new IllegalStateException("Unknown Layout type \"" + type
					+ "\"!");
		}
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getExtHTML() {
		return extHTML;
	}

	public void setExtHTML(String extHTML) {
		this.extHTML = extHTML;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLastPostion() {
		return lastPosition;
	}

	void setLastPostion(String lastPostion) {
		this.lastPosition = lastPostion;
	}

	public int getChildCount() {
		return childCount;
	}

	void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * Increments the page-scope counter and stores it back, so each layout on a page gets the next
	 * number, e.g. a stored 3 yields __layout_4.
	 */
	protected String generatorNewId() {
		int seq = VariantHelper.parseInt(pageContext
				.getAttribute(SEQ_ATTRIBUTE_KEY));
		seq++;
		pageContext.setAttribute(SEQ_ATTRIBUTE_KEY, new Integer(seq));
		return "__layout_" + seq;
	}

	public int doStartTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();

			String layoutClass = "layout";
			if (StringUtils.isNotEmpty(type)) {
				layoutClass += (" layout-" + type);
			}

			if (isIE()) {
				out.write("<table");
				out.write(HtmlHelper.tagProperty("class", layoutClass));
				out.write(HtmlHelper.tagProperty("cellspacing", "0"));
				out.write(HtmlHelper.tagProperty("cellpadding", padding));
				out.write(HtmlHelper.tagProperty(this, "width"));
				out.write(HtmlHelper.tagProperty(this, "height"));
				out.write(HtmlHelper.tagProperty(this, "border"));
				out.write(HtmlHelper.tagProperty(this, "borderColor"));
				out.write(StringHelper.validate(extHTML));
				out.write(" style=\"");
				out.write("border-collapse:collapse;");
				out.write(StringHelper.validate(style));
				out.write("\">");
			} else {
				// Only this branch needs an id, because the script written by doEndTag finds the
				// div by it.
				id = generatorNewId();

				out.write("<div");
				out.write(HtmlHelper.tagProperty("id", id));
				out.write(" style=\"");
				out.write("overflow:hidden;");
				out.write(HtmlHelper.styleProperty(this, "width"));
				out.write(HtmlHelper.styleProperty(this, "height"));
				out.write("\">");

				out.write("<table");
				out.write(HtmlHelper.tagProperty("class", layoutClass));
				out.write(HtmlHelper.tagProperty("cellspacing", "0"));
				out.write(HtmlHelper.tagProperty("cellpadding", "0"));
				out.write(HtmlHelper.tagProperty(this, "border"));
				out.write(HtmlHelper.tagProperty(this, "borderColor"));
				out.write(StringHelper.validate(extHTML));

				out.write(" style=\"");
				// The div holds the requested size, and the table fills it at 100% in each
				// dimension that was set.
				if (StringUtils.isNotEmpty(width)) {
					out.write("width:100%;");
				}
				if (StringUtils.isNotEmpty(height)) {
					out.write("height:100%;");
				}
				out.write("border-collapse:collapse;");

				out.write(StringHelper.validate(style));
				out.write("\">");
			}
			return EVAL_BODY_INCLUDE;
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (JspException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}

	public int doEndTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();

			// Border layouts close a row only when lastPosition is set; flow layouts always close
			// one.
			if (BORDER.equalsIgnoreCase(type)) {
				if (StringHelper.isNotEmpty(lastPosition)) {
					out.write("</tr>\n");
				}
			} else {
				out.write("</tr>\n");
			}

			out.write("</table>");

			// Re-evaluated from the same request header, so it matches the branch doStartTag took.
			if (!isIE()) {
				out.write("</div>");

				out.write("<script language=\"javascript\">\n");
				out.write("__initLayout(document.getElementById(\"" + id
						+ "\"));");
				out.write("</script>\n");
			}

			// Reset so a reused instance starts its next layout with no open row and zero
			// children.
			lastPosition = null;
			childCount = 0;
			return EVAL_PAGE;
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}
}

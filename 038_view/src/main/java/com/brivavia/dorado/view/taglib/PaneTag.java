/*
 * Writes the table cell for one pane of an enclosing LayoutTag and closes it when the tag ends.
 * doStartTag picks the cell markup from the parent's type (border, hflow or vflow) and may also
 * open an inner div that doEndTag later closes. It then records this pane's position and raises
 * the parent's child count. Later panes read those two values, so the order of panes in the page
 * decides which rows are opened and closed. In a border layout that order is also checked.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.smartweb.v2.output.HtmlHelper;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.ArrayUtils;

/**
 * 用来描述布局面板标签。
 */
public class PaneTag extends TagSupport {
	public static final String TOP = "top";
	public static final String LEFT = "left";
	public static final String CENTER = "center";
	public static final String RIGHT = "right";
	public static final String BOTTOM = "bottom";
	/**
	 * Lists the only order in which border panes may appear, from index 0 (top) to 4 (bottom);
	 * matching here is exact and case-sensitive.
	 */
	private static final String[] BORDER_POSITIONS = new String[] { TOP, LEFT, CENTER, RIGHT, BOTTOM };

	private String position;
	private String width;
	private String height;
	private String align;
	private String valign;
	private String padding;
	private boolean autoScroll;
	private String extHTML;
	private String style;

	/**
	 * Set in doStartTag and read in doEndTag, so the closing div is written only when an opening
	 * one was.
	 */
	private boolean hasInnerDiv;
	private boolean showBorder;

	public PaneTag() {
		super();
	}
	
	/**
	 * True only when the user-agent header contains MSIE; a missing header counts as not IE.
	 */
	private boolean isIE(){
		ServletRequest nativeRequest = this.pageContext.getRequest();
		HttpServletRequest request=(HttpServletRequest)nativeRequest;
		String userAgant=request.getHeader("user-agent");
		if(userAgant!=null && userAgant.indexOf("MSIE")>=0){
			return true;
		}
		return false;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Also resets valign: left, center and right get top and any other value clears it, so a
	 * valign set before position is overwritten.
	 */
	public void setPosition(String position) {
		this.position = position;

		if (LEFT.equalsIgnoreCase(position) || CENTER.equalsIgnoreCase(position) || RIGHT.equalsIgnoreCase(position)) {
			this.valign = "top";
		} else {
			this.valign = null;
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

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getValign() {
		return valign;
	}

	public void setValign(String valign) {
		this.valign = valign;
	}

	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	/**
	 * Also overwrites showBorder, so whichever of the two setters runs last decides the border.
	 */
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		this.showBorder = autoScroll;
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

	public int doStartTag() throws JspException {
		try {
			Tag tag = getParent();
			// A pane must be the direct child of a LayoutTag; a pane with no parent fails here as
			// well.
			if (tag == null || !(tag instanceof LayoutTag)) {
				throw new IllegalStateException("PaneTag must be placed in LayoutTag!");
			}

			final JspWriter out = pageContext.getOut();

			LayoutTag layoutTag = (LayoutTag) tag;
			String type = layoutTag.getType();
			// For any other layout type no cell is opened; only the optional div is written.
			if ("border".equalsIgnoreCase(type)) {
				doBorderLayoutStartTag((LayoutTag) tag);
			} else if ("hflow".equalsIgnoreCase(type)) {
				doHFlowLayoutStartTag((LayoutTag) tag);
			} else if ("vflow".equalsIgnoreCase(type)) {
				doVFlowLayoutStartTag((LayoutTag) tag);
			}

			// Non-IE browsers always get the inner div, which also carries the layout's padding;
			// IE gets it only for a border or scrolling.
			if (!isIE())hasInnerDiv=true;
			else
			hasInnerDiv = showBorder || autoScroll;
			if (hasInnerDiv) {
				out.write("<div style=\"");
				out.write(HtmlHelper.styleProperty("width", "100%"));
				out.write(HtmlHelper.styleProperty("height", "100%"));
				//非IE浏览器需要把padding放在div中
				if (!isIE()) {
					out.write(HtmlHelper.styleProperty("padding",layoutTag.getPadding()));
				}
				if (StringHelper.isNotEmpty(align)) {
					out.write(HtmlHelper.styleProperty("align", align));
				}
				if (showBorder) {
					out.write(HtmlHelper.styleProperty("border","1px gray solid"));
				}
				if (autoScroll) {
					out.write(HtmlHelper.styleProperty("overflow","auto"));
				}
				out.write("\">");
			}

			// This runs after the layout method, so that method still sees the previous pane's
			// position and a count that starts at 0 for the first pane.
			layoutTag.setLastPostion(position);
			layoutTag.setChildCount(layoutTag.getChildCount() + 1);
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

	/**
	 * Checks the position against the previous pane, then opens the row and cell that fit it; the
	 * top and bottom cells span three columns.
	 */
	private void doBorderLayoutStartTag(LayoutTag layoutTag) throws Exception {
		int lastPositionIndex = -1;
		int positionIndex = ArrayUtils.indexOf(BORDER_POSITIONS, position);
		if (positionIndex < 0) {
			throw new IllegalStateException("Unknown Pane position \"" + position + "\"!");
		}

		String lastPosition = layoutTag.getLastPostion();
		if (StringHelper.isNotEmpty(lastPosition)) {
			lastPositionIndex = ArrayUtils.indexOf(BORDER_POSITIONS, lastPosition);
		}

		// Positions must strictly increase: top then left gives 0 < 1 and passes, while left then
		// top (1 >= 0) or center twice (2 >= 2) throws.
		if (lastPositionIndex >= positionIndex) {
			throw new IllegalStateException("Can not place a \"" + position + "\" PaneTag here!");
		}

		final JspWriter out = pageContext.getOut();
		if (TOP.equalsIgnoreCase(position)) {
			out.write("<tr>");
			out.write("<td");
			out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-border"));
			out.write(HtmlHelper.tagProperty("colSpan", "3"));
			out.write(HtmlHelper.tagProperty("width", "100%"));
			out.write(HtmlHelper.tagProperty(this, "height"));
		} else if (LEFT.equalsIgnoreCase(position)) {
			// Left always opens a new full-height row, closing the top row first if top came just
			// before.
			if (TOP.equalsIgnoreCase(lastPosition)) {
				out.write("</tr>\n");
			}
			out.write("<tr height=\"100%\">");
			out.write("<td"); 
			out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-border"));
			out.write(HtmlHelper.tagProperty(this, "width"));
			out.write(HtmlHelper.tagProperty("height", "100%"));
		} else if (CENTER.equalsIgnoreCase(position)) {
			// Center and right open a row only when they come first or follow top; after left they
			// share left's row.
			if (StringHelper.isEmpty(lastPosition)) {
				out.write("<tr height=\"100%\">");
			} else if (TOP.equalsIgnoreCase(lastPosition)) {
				out.write("</tr>\n");
				out.write("<tr height=\"100%\">");
			}
			out.write("<td ");
			out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-border"));
			out.write(HtmlHelper.tagProperty("width", "100%"));
			out.write(HtmlHelper.tagProperty("height", "100%"));
		} else if (RIGHT.equalsIgnoreCase(position)) {
			if (StringHelper.isEmpty(lastPosition)) {
				out.write("<tr height=\"100%\">");
			} else if (TOP.equalsIgnoreCase(lastPosition)) {
				out.write("</tr>\n");
				out.write("<tr height=\"100%\">");
			}
			out.write("<td");
			out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-border"));
			out.write(HtmlHelper.tagProperty(this, "width"));
			out.write(HtmlHelper.tagProperty("height", "100%"));
		} else if (BOTTOM.equalsIgnoreCase(position)) {
			// Bottom closes any earlier row and opens its own row.
			if (StringHelper.isNotEmpty(lastPosition)) {
				out.write("</tr>\n");
			}
			out.write("<tr>");
			out.write("<td"); 
			out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-border"));
			out.write(HtmlHelper.tagProperty("colSpan", "3"));
			out.write(HtmlHelper.tagProperty("width", "100%"));
			out.write(HtmlHelper.tagProperty(this, "height"));
		}

		// All border cells share these trailing attributes: extHTML is written raw into the tag,
		// and the pane's padding goes before the custom style.
		out.write(HtmlHelper.tagProperty(this, "align"));
		out.write(HtmlHelper.tagProperty(this, "valign"));
		out.write(StringHelper.validate(extHTML));
		out.write(" style=\"");
		out.write(HtmlHelper.styleProperty(this, "padding"));
		out.write(StringHelper.validate(style));
		out.write("\">");
	}

	private void doHFlowLayoutStartTag(LayoutTag layoutTag) throws Exception {
		if (StringHelper.isNotEmpty(position)) {
			throw new IllegalStateException("Can not place a \"" + position + "\" PaneTag here!");
		}

		final JspWriter out = pageContext.getOut();
		// Only the first pane opens the row, so all hflow panes become cells of one row.
		if (layoutTag.getChildCount() == 0) {
			out.write("<tr>");
		}
		out.write("<td");
		out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-hflow")); 
		out.write(HtmlHelper.tagProperty(this, "width"));
		out.write(HtmlHelper.tagProperty(this, "align"));
		out.write(HtmlHelper.tagProperty(this, "valign"));
		out.write(" style=\"");
		out.write(HtmlHelper.styleProperty(this, "padding"));
		out.write(StringHelper.validate(style));
		out.write("\">");
	}

	private void doVFlowLayoutStartTag(LayoutTag layoutTag) throws Exception {
		if (StringHelper.isNotEmpty(position)) {
			throw new IllegalStateException("Can not place a \"" + position + "\" PaneTag here!");
		}

		final JspWriter out = pageContext.getOut();
		// Each vflow pane gets its own row: the first writes only the opening row and cell, and
		// every later one first closes the row before it.
		if (layoutTag.getChildCount() > 0) {
			out.write("</tr>\n");
		}
		out.write("<tr");
		out.write(HtmlHelper.tagProperty(this, "height"));
		out.write(">");
		out.write("<td");
		out.write(HtmlHelper.tagProperty("class", "layout-pane layout-pane-vflow"));
		out.write(HtmlHelper.tagProperty(this, "align"));
		out.write(HtmlHelper.tagProperty(this, "valign"));
		out.write(" style=\"");
		out.write(HtmlHelper.styleProperty(this, "padding"));
		out.write(StringHelper.validate(style));
		out.write("\">");
	}

	/**
	 * Ends what doStartTag opened: the inner div if there was one, then the cell; a row is never
	 * closed here.
	 */
	public int doEndTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();
			if (hasInnerDiv) {
				out.write("</div>");
			}
			out.write("</td>");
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

/*
 * Renders an AutoForm control as nested HTML tables, with its form groups laid out as header, body
 * and footer, each group wrapped in a sub-window, a bevelled group box or a plain fieldset. The
 * start section writes the outer table and opens a hidden caption, and the end section closes it
 * and writes every visible group. outputGroup places each group's visible elements on a grid, and
 * outputElement turns each grid cell into a label cell and a content cell. Renderer elements have
 * their HTML ids stored in a request attribute during the end section, and the register section
 * later reads them back to emit client-side initialisation calls, so on one request the end
 * section must run before the register section.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.FieldLabel;
import com.brivavia.dorado.view.control.GroupBox;
import com.brivavia.dorado.view.control.SubWindow;
import com.brivavia.dorado.view.control.autoform.AutoForm;
import com.brivavia.dorado.view.control.autoform.ControlFormElement;
import com.brivavia.dorado.view.control.autoform.FormElement;
import com.brivavia.dorado.view.control.autoform.FormElementRenderer;
import com.brivavia.dorado.view.control.autoform.FormGroup;
import com.brivavia.dorado.view.control.autoform.FormGroupGround;
import com.brivavia.dorado.view.control.autoform.LayoutInfo;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;
import com.brivavia.dorado.view.data.validate.impl.RequiredValidator;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class AutoFormOutputter extends AbstractPlaceableControlOutputter {
	/**
	 * Request attribute key derived from this class's name; the value is a map from each AutoForm
	 * to the list of HTML ids of its renderer elements, so the collected ids live only as long as
	 * the current request.
	 */
	private static final String ATTRIBUTE = new StringBuffer().append(
			AutoFormOutputter.class.getName()).append(".Map").toString();

	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		AutoForm autoform = (AutoForm) object;

		// A form with no groups gets its default elements before anything is written, so the end
		// section, which reads the groups again, sees the generated ones.
		if (autoform.getGroups().size() < 1) {
			autoform.generateDefaultElements();
		}

		writer.write("<TABLE");
		writer.write(HtmlHelper.tagProperty("id", autoform.getId()));
		writer.write(HtmlHelper.tagProperty("_doradoClass", "AutoForm"));
		writer.write(HtmlHelper.tagProperty("cellspacing", "0"));
		writer.write(HtmlHelper.tagProperty("cellpadding", "0"));
		writer.write(HtmlHelper.tagProperty("border", "0"));

		String cssClass = autoform.getStyle();
		// An empty style falls back to the "AutoForm" CSS class, so the table always carries some
		// class attribute.
		if (StringHelper.isEmpty(cssClass))
			cssClass = "AutoForm";
		writer.write(HtmlHelper.tagProperty("class", cssClass));

		String style = HtmlHelper.stylePlacement(autoform);
		if (StringHelper.isNotEmpty(style)) {
			writer.write(" style=\"");
			writer.write(style);
			writer.write("\"");
		}

		// The caption is left open here and closed at the start of the end section, so whatever is
		// written between the two sections lands inside a hidden caption.
		writer.write("><CAPTION style=\"display: none\">");
	}

	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		writer.write("\n</CAPTION>");

		AutoForm autoform = (AutoForm) object;
		FormGroup group;

		boolean firstGroupAsHeader = autoform.isFirstGroupAsHeader();
		boolean lastGroupAsFooter = autoform.isLastGroupAsFooter();

		ObjectCollection groups = autoform.getGroups();
		int gcount = groups.size();

		// The header row is written only when the flag is set and a group exists; a group with no
		// dataset of its own inherits the form's dataset.
		if (firstGroupAsHeader && gcount > 0) {
			// first group
			group = (FormGroup) groups.get(0);
			if (group.getDataset() == null) {
				group.setDataset(autoform.getDataset());
			}

			if (group.isVisible()) {
				writer.write("<TR><TD>");
				outputGroup(request, writer, autoform, group, 0);
				writer.write("</TD></TR>\n");
			} else {
				// An invisible header group clears the local flag so the footer check below still
				// runs when the form holds only that one group.
				firstGroupAsHeader = false;
			}
		}

		// other groups
		writer.write("<TR><TD>");
		outputGroups(request, writer, autoform);
		writer.write("</TD></TR>\n");

		// last group
		if (!firstGroupAsHeader || gcount > 1) {
			if (lastGroupAsFooter && gcount > 0) {
				// The footer is the last group in the collection, at index gcount - 1.
				int lastIndex = groups.size() - 1;
				group = (FormGroup) groups.get(lastIndex);
				if (group.getDataset() == null)
					group.setDataset(autoform.getDataset());

				if (group.isVisible()) {
					writer.write("<TR><TD>");
					outputGroup(request, writer, autoform, group, lastIndex);
					writer.write("</TD></TR>\n");
				}
			}
		}
		writer.write("</TABLE>");
	}

	protected void outputGroups(ServletRequest request, Writer writer,
			AutoForm autoform) throws Exception {
		writer.write("<TABLE");
		writer.write(HtmlHelper.tagProperty("width", "100%"));
		writer.write(HtmlHelper.tagProperty("height", "100%"));
		writer.write(HtmlHelper.tagProperty("cellspacing", "0"));
		writer.write(HtmlHelper.tagProperty("cellpadding", "0"));
		writer.write(HtmlHelper.tagProperty("border", "0"));
		writer.write(" style=\"table-layout: fixed\"");
		writer.write(">");

		// Any layout value other than "vertical" is treated as horizontal: all groups become cells
		// of one row instead of one row each.
		boolean isVertical = "vertical".equals(autoform.getLayout());
		if (!isVertical) {
			writer.write("<TR>");
		}

		ObjectCollection groups = autoform.getGroups();
		int gcount = groups.size();
		String defaultDataset = autoform.getDataset();
		boolean firstGroupAsHeader = autoform.isFirstGroupAsHeader();
		boolean lastGroupAsFooter = autoform.isLastGroupAsFooter();

		// The index range leaves out the header and footer groups, which doOutputEndSection writes
		// separately; for 5 groups with both flags set, indices 1 to 3 are written here.
		int start = firstGroupAsHeader ? 1 : 0;
		// With the footer flag on and no groups, end is -1 and the loop body never runs.
		int end = lastGroupAsFooter ? gcount - 1 : gcount;

		for (int i = start; i < end; i++) {
			FormGroup group = (FormGroup) groups.get(i);
			if (!group.isVisible())
				continue;

			if (group.getDataset() == null)
				group.setDataset(defaultDataset);
			if (isVertical) {
				writer.write("<TR");
				writer.write("><TD");
			} else {
				writer.write("<TD");
			}
			writer.write(HtmlHelper.tagProperty("valign", "top"));
			writer.write(">");
			outputGroup(request, writer, autoform, group, i);
			if (isVertical) {
				writer.write("</TD></TR>\n");
			} else {
				writer.write("</TD>");
			}
		}

		if (!isVertical)
			writer.write("</TR>\n");
		writer.write("</TABLE>");
	}

	protected void outputGroup(ServletRequest request, Writer writer,
			AutoForm autoform, FormGroup group, int index) throws Exception {
		// The group's dataset, already filled in by the caller, is the default for elements that
		// name none of their own.
		String defaultDataset = group.getDataset();
		ViewDataset dataset = null;
		String clientType = autoform.getViewModel().getClientType();

		FormGroupGround ground = new FormGroupGround(group.getColumnCount());
		ObjectCollection elements = group.getElements();

		for (int i = 0, elcount = elements.size(); i < elcount; i++) {
			FormElement element = (FormElement) elements.get(i);
			String elementDataset = element.getDataset();
			if (elementDataset == null) {
				elementDataset = defaultDataset;
			}

			// The resolved ViewDataset is reused while consecutive elements share a dataset id and
			// looked up again only when the id changes.
			if (dataset != null && !dataset.getId().equals(elementDataset)) {
				dataset = null;
			}
			if (dataset == null) {
				dataset = autoform.getViewModel().getDataset(elementDataset);
			}

			// The resolved dataset id is written back to the element, so outputElement can later
			// look up the field's dataset by that id.
			element.setDataset(elementDataset);
			prepareElementForOutput(dataset, element);

			// Only elements whose visibility resolves to "visible" are placed on the grid; hidden
			// ones produce no cell at all.
			if ("visible".equals(element.getVisibility())) {
				ground.putElement(element);
			}
		}

		ViewModel viewModel = autoform.getViewModel();

		// Group wrapper ids are the form id plus "_group" and the group's index, e.g.
		// "form1_group2" for the third group.
		String groupId = new StringBuffer().append(autoform.getId())
				.append("_group").append(index).toString();
		GroupBox box = null;
		Outputter groupboxOutputter = null;

		SubWindow win = null;
		Outputter subwinOutputter = null;

		if ("subwindow".equals(autoform.getGroupType())) {
			win = (SubWindow) viewModel.createControl("SubWindow", groupId);
			win.setTitle(group.getTitle());

			// The configured button string is checked by substring, so "min,max" shows both
			// minimize and maximize buttons and the default "max" shows only maximize.
			String buttons = Setting.getString(
					"view.autoform.subwindow.buttons", "max");
			if (buttons.indexOf("min") >= 0) {
				win.setShowMinimizeButton(true);
			} else {
				win.setShowMinimizeButton(false);
			}

			if (buttons.indexOf("max") >= 0) {
				win.setShowMaximizeButton(true);
			} else {
				win.setShowMaximizeButton(false);
			}

			if (buttons.indexOf("close") >= 0) {
				win.setShowCloseButton(true);
			} else {
				win.setShowCloseButton(false);
			}

			win.setTitleClickAction("minimize");
			win.setTitleDblClickAction("normal");
			win.setDraggable(false);
			win.setResizable(false);
			// A collapsed group starts minimised; the sub-window is fixed in place and not
			// resizable, and a title click minimises it.
			if (!group.isExpanded()) {
				win.setStatus("minimize");
			}
			win.setWidth(group.getWidth());
			win.setHeight(group.getHeight());

			// The outputter is looked up by control class and client type; its end section is
			// called after the inner table, so the two calls must stay paired around it.
			subwinOutputter = OutputHelper.getOutputter(SubWindow.class,
					viewModel.getClientType());
			subwinOutputter.outputStartSection(writer, win, request);
		} else if (group.isShowBevel()) {
			box = (GroupBox) viewModel.createControl("GroupBox", groupId);
			box.setTitle(group.getTitle());
			if (!group.isExpanded()) {
				box.setExpanded(false);
			}
			box.setWidth(group.getWidth());
			box.setHeight(group.getHeight());

			groupboxOutputter = OutputHelper.getOutputter(GroupBox.class,
					viewModel.getClientType());
			groupboxOutputter.outputStartSection(writer, box, request);
		} else {
			// Groups without a bevel get a plain fieldset with an inner div carrying the group's
			// width and height.
			writer.write("<FIELDSET ");
			writer.write(" class=\"GroupBoxNoBevel\">");
			writer.write("<DIV style=\"");
			writer.write(HtmlHelper.styleProperty(group, "width"));
			writer.write(HtmlHelper.styleProperty(group, "height"));
			writer.write("\">");
		}

		writer.write("<DIV");
		if ("subwindow".equals(autoform.getGroupType())) {
			writer.write(HtmlHelper.tagProperty("class", "SubWindowDiv"));
		} else {
			writer.write(HtmlHelper.tagProperty("class", "GroupBoxDiv"));
		}
		writer.write("style=\"width:100%;height:100%\">");

		writer.write("<TABLE");
		writer.write(HtmlHelper.tagProperty("class", "InnerTable"));
		writer.write(HtmlHelper.tagProperty("width", "100%"));
		writer.write(HtmlHelper.tagProperty("cellspacing", "0"));
		writer.write(HtmlHelper.tagProperty("cellpadding", String.valueOf(group
				.getElementMargin())));
		writer.write(HtmlHelper.tagProperty("border", "0"));
		writer.write("style=\"table-layout:fixed;\">\n");

		writer.write("<COLGROUP>\n");
		// Each logical column takes two table columns, a label column of the group's label width
		// and a content column of equal share; with 3 columns this writes 6 COLs, the content ones
		// at 100 / 3 = 33% by integer division.
		for (int i = 0; i < (group.getColumnCount() * 2); i++) {
			writer.write("<COL");
			if ((i % 2) == 0) {
				writer.write(HtmlHelper
						.tagProperty("width", group.getLabelWidth()));
			} else {
				int widthScale = 100 / group.getColumnCount();
				writer.write(HtmlHelper.tagProperty("width",
						new StringBuffer().append(widthScale).append("%")
								.toString()));
			}
			writer.write("></COL>\n");
		}
		writer.write("</COLGROUP>\n");

		boolean hasTR = false;
		int currentRow = 0;
		List infos = ground.getLayoutInfos();
		for (int i = 0; i < infos.size(); i++) {
			LayoutInfo info = (LayoutInfo) infos.get(i);

			// Moving to a higher row closes the open row, writes one empty row for each row number
			// skipped and opens a new row; going from row 1 to row 4 writes two empty rows.
			if (info.getRow() > currentRow) {
				int skip = info.getRow() - currentRow - 1;
				currentRow = info.getRow();
				if (hasTR)
					writer.write("</TR>\n");
				for (int j = 0; j < skip; j++) {
					writer.write("<TR></TR>\n");
				}
				writer.write("<TR>");
				hasTR = true;
			}
			outputElement(request, writer, clientType, group, info);
		}

		if (hasTR)
			writer.write("</TR>\n");
		writer.write("</TABLE>");
		writer.write("</DIV>");
		// The closing branch mirrors the opening one, so the sub-window or group box outputter
		// chosen above also ends its section here.
		if ("subwindow".equals(autoform.getGroupType())) {
			subwinOutputter.outputEndSection(writer, win, request);
		} else if (group.isShowBevel()) {
			groupboxOutputter.outputEndSection(writer, box, request);
		} else {
			writer.write("</DIV></FIELDSET>");
		}
	}

	private void outputElement(ServletRequest request, Writer writer,
			String clientType, FormGroup group, LayoutInfo info)
			throws Exception {
		FormElement element = info.getElement();

		// A layout span of n logical columns covers 2n - 1 table cells after the label cell; a
		// span of 2 gives a content colSpan of 3.
		int colSpan = info.getColSpan() * 2 - 1;
		int rowSpan = info.getRowSpan();

		if (element != null) {
			// With a label shown, a label cell is written first and then the content cell spanning
			// the remaining columns.
			if (element.isShowLabel()) {
				writer.write("<TD");
				writer
						.write(HtmlHelper.tagProperty("class",
								"InnerTableLabelCell"));

				if (rowSpan > 1) {
					writer.write(HtmlHelper.tagProperty("rowSpan", String
							.valueOf(rowSpan)));
				}

				// Align and valign are written only when they differ from the defaults "left" and
				// "middle".
				if (!"left".equals(element.getLabelAlign())) {
					writer.write(HtmlHelper.tagProperty("align", element
							.getLabelAlign()));
				}
				if (!"middle".equals(element.getLabelVAlign())) {
					writer.write(HtmlHelper.tagProperty("valign", element
							.getLabelVAlign()));
				}

				writer.write(">");

				boolean fieldLabelOutputted = false;
				// When the element does not use its FieldLabel control, the label is built here
				// from the dataset field: a required marker, a tooltip icon and the escaped label
				// text.
				if (!element.isUseFieldLabel()) {
					AutoForm autoForm = group.getAutoForm();
					ViewDataset dataset = autoForm.getViewModel().getDataset(
							element.getDataset());
					if (dataset != null) {
						String fieldName = element.getField();
						ViewField field = (ViewField) dataset
								.getField(fieldName);
						if (field != null) {
							boolean required = false;
							List validators = field.getValidators();
							int nValidators = validators.size();
							// A field counts as required as soon as any of its validators is a
							// RequiredValidator.
							for (int i = 0; i < nValidators; i++) {
								if (validators.get(i) instanceof RequiredValidator) {
									required = true;
									break;
								}
							}
							if (required) {
								writer.write("<IMG src=\"");
								writer
										.write(HtmlHelper
												.getSkinRoot(
														(HttpServletRequest) request,
														autoForm
																.getViewModel()
																.getSkin()));
								writer.write("/field_required.gif\">");
							}

							String tooltip = field.getToolTip();
							if (StringUtils.isNotEmpty(tooltip)) {
								writer.write("<IMG src=\"");
								writer
										.write(HtmlHelper
												.getSkinRoot(
														(HttpServletRequest) request,
														autoForm
																.getViewModel()
																.getSkin()));
								writer.write("/tool_tip.gif\" title=\"");
								writer.write(StringEscapeUtils
										.escapeHtml(tooltip));
								writer.write("\">");
							}

							String label = field.getLabel();
							// A field without a label shows its name instead.
							if (label == null) {
								label = field.getName();
							}
							writer.write(StringEscapeUtils.escapeHtml(label));

							fieldLabelOutputted = true;
						}
					}
				}

				// The FieldLabel control is rendered only when no label was built from a field,
				// e.g. when the dataset or field could not be found.
				if (!fieldLabelOutputted) {
					FieldLabel fieldLabel = element.getFieldLabel();
					if (fieldLabel != null && !fieldLabel.isIgnored()) {
						Outputter outputter = OutputHelper.getOutputter(
								fieldLabel.getClass(), clientType);
						outputter.outputStartSection(writer, fieldLabel,
								request);
						outputter.outputEndSection(writer, fieldLabel, request);
					}
				}
				writer.write("</TD>");

				writer.write("<TD");
				writer
						.write(HtmlHelper.tagProperty("class",
								"InnerTableContentCell"));

				if (colSpan > 1) {
					writer.write(HtmlHelper.tagProperty("colSpan", String
							.valueOf(colSpan)));
				}
				if (rowSpan > 1) {
					writer.write(HtmlHelper.tagProperty("rowSpan", String
							.valueOf(rowSpan)));
				}
			} else {
				writer.write("<TD");
				writer
						.write(HtmlHelper.tagProperty("class",
								"InnerTableContentCell"));

				// Without a label the content cell also takes the label column, so a span of 2
				// gives colSpan 4; colSpan 1 from a single column becomes 2.
				if (colSpan > 0) {
					writer.write(HtmlHelper.tagProperty("colSpan", String
							.valueOf(colSpan + 1)));
				}
				if (rowSpan > 1) {
					writer.write(HtmlHelper.tagProperty("rowSpan", String
							.valueOf(rowSpan)));
				}
			}

			if (element instanceof ControlFormElement) {
				ControlFormElement controlElement = (ControlFormElement) element;
				// The control align is written when it is not "left" or when no label is shown, so
				// a label-less cell still gets an explicit alignment.
				if (!"left".equals(controlElement.getControlAlign())
						|| !controlElement.isShowLabel()) {
					writer.write(HtmlHelper.tagProperty("align",
							controlElement.getControlAlign()));
				}
				if (!"middle".equals(controlElement.getControlVAlign())) {
					writer.write(HtmlHelper.tagProperty("valign",
							controlElement.getControlVAlign()));
				}
				writer.write(">");

				Control control = controlElement.getControl();
				if (control != null && !control.isIgnored()) {
					Outputter outputter = OutputHelper.getOutputter(control
							.getClass(), clientType);
					outputter.outputStartSection(writer, control, request);
					outputter.outputEndSection(writer, control, request);
				}
			} else {
				// Any element that is not a ControlFormElement is cast to FormElementRenderer,
				// which gives the cell an id built from the form id, group name and element name,
				// e.g. "form1_main_notes".
				FormElementRenderer elementRenderer = (FormElementRenderer) element;
				FormGroup formGroup = elementRenderer.getGroup();
				AutoForm autoForm = formGroup.getAutoForm();

				StringBuffer idBuf = new StringBuffer(autoForm.getId());
				idBuf.append("_").append(formGroup.getName()).append("_")
						.append(elementRenderer.getName());
				String htmlId = idBuf.toString();
				writer.write(HtmlHelper.tagProperty("id", htmlId));

				writer.write(">");

				// The id is recorded per AutoForm in the request attribute map, creating the map
				// and list on first use, for doOutputRegisterSection to read later.
				Map autoFormMap = (Map) request.getAttribute(ATTRIBUTE);
				if (autoFormMap == null) {
					autoFormMap = new HashMap();
					request.setAttribute(ATTRIBUTE, autoFormMap);
				}
				List elements = (List) autoFormMap.get(autoForm);
				if (elements == null) {
					elements = new ArrayList();
					autoFormMap.put(autoForm, elements);
				}
				elements.add(htmlId);
			}
		} else {
			// An empty grid position becomes a non-breaking-space cell spanning both the label and
			// content columns it covers.
			writer.write("<TD");
			writer.write(HtmlHelper.tagProperty("class",
					"InnerTableContentCell"));

			if (colSpan > 0) {
				writer.write(HtmlHelper.tagProperty("colSpan", String
						.valueOf(colSpan + 1)));
			}
			if (rowSpan > 1) {
				writer
						.write(HtmlHelper.tagProperty("rowSpan", String
								.valueOf(rowSpan)));
			}
			writer.write(">&nbsp;");
		}

		writer.write("</TD>");
	}

	/**
	 * Resolves an "auto" visibility from the field's own visibility; when there is no dataset or
	 * field, "auto" falls back to "visible", and any other value is left unchanged.
	 */
	protected void prepareElementForOutput(ViewDataset dataset,
			FormElement element) {
		if (dataset != null) {
			ViewField field = (ViewField) dataset.getField(element.getField());
			if (field != null && "auto".equals(element.getVisibility())) {
				element.setVisibility(field.isVisible() ? "visible" : "hidden");
			}
		}
		if ("auto".equals(element.getVisibility()))
			element.setVisibility("visible");
	}

	/**
	 * Emits one __initFormElementRenderer call per renderer id collected for this form during the
	 * end section; if none were collected it writes nothing.
	 */
	public void doOutputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws IOException {
		AutoForm autoform = (AutoForm) object;
		Map autoFormMap = (Map) request.getAttribute(ATTRIBUTE);
		if (autoFormMap != null) {
			List elements = (List) autoFormMap.get(autoform);
			if (elements != null) {
				int size = elements.size();
				for (int i = 0; i < size; i++) {
					String htmlId = (String) elements.get(i);
					writer.write("__initFormElementRenderer(\"");
					writer.write(htmlId);
					writer.write("\");");
				}
			}
		}
	}
}

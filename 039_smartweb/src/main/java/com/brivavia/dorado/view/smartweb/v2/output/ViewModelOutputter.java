package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.i18n.ResourceManager;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.Placeable;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Outputter of a whole view (key com.brivavia.dorado.view.ViewModel).
 * <p>
 * The start section prepares the request for the control outputters (LazyLoadHelper and the list
 * of outputted controls), writes the script library, const script and skin tags, and creates the
 * client view model under its view instance id, which RPC requests post back as
 * __viewInstanceId. The end section writes the datasets and the non-placeable controls; the
 * register section writes the register script of every outputted control that no lazy container
 * holds, then the view properties.
 */
public class ViewModelOutputter extends AbstractEventSupportedOutputter {
	private static final String OUTPUTTED_CONTROLS = "com.brivavia.dorado.view.smartweb2.output.outputtedControls";

	private static JavaScriptLibrariesConfig librariesConfig;

	private static synchronized JavaScriptLibrariesConfig getLibrariesConfig() {
		if (librariesConfig == null) {
			librariesConfig = new JavaScriptLibrariesConfig();
		}
		return librariesConfig;
	}

	public void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		ViewModel viewModel = (ViewModel) object;
		HttpServletRequest httpRequest = (HttpServletRequest) request;

		request.setAttribute(LazyLoadHelper.LAZY_LOAD_HELPER, new LazyLoadHelper());
		request.setAttribute(OUTPUTTED_CONTROLS, new ArrayList());

		List libraries = getLibrariesConfig().getLibraries();
		for (int i = 0; i < libraries.size(); i++) {
			JavaScriptLibrary library = (JavaScriptLibrary) libraries.get(i);
			writer.write(HtmlHelper.javaScriptTag(httpRequest, library.getPath()));
			writer.write("\n");
		}

		Locale locale = ResourceManager.getInstance().getDefaultLocale(
				DoradoContext.getContext());
		writer.write("<script language=\"javascript\" src=\"");
		writer.write(httpRequest.getContextPath());
		writer.write("/dorado/smartweb2.loadConst.d?language=");
		writer.write(locale.getLanguage());
		writer.write("&country=");
		writer.write(locale.getCountry());
		writer.write("\"></script>\n");

		writer.write(HtmlHelper.skinStyleSheetTag(httpRequest, viewModel.getSkin()));
		writer.write("\n");

		String instanceId = ViewModelManager.getNewInstanceId(viewModel);
		ViewModelManager.cacheViewModelInfo(instanceId, viewModel);

		writer.write(JavaScriptHelper.JAVASCRIPT_HEADER);
		viewModel.initClientGlobalVars();
		MetaData globalVars = viewModel.clientGlobalVars();
		for (int i = 0; i < globalVars.count(); i++) {
			writer.write("var ");
			writer.write(globalVars.indexToName(i));
			writer.write("=");
			writer.write(scriptValue(globalVars.getDataType(i), globalVars.getString(i)));
			writer.write(";\n");
		}

		writer.write(JavaScriptHelper.scriptCreateComponent("ViewModel",
				viewModel.getNamespace(), JavaScriptHelper.escapeJavaScript(instanceId)));
		writer.write(JavaScriptHelper.scirptSetPropertyE("skin", viewModel.getSkin()));
		outputStartScript(writer, viewModel);
		outputEvent(writer, viewModel, "__t");
		writer.write("\n");
		writer.write(JavaScriptHelper.JAVASCRIPT_FOOTER);
	}

	/**
	 * Hook for subclasses to add script on the client view model (__t).
	 */
	protected void outputStartScript(Writer writer, ViewModel viewModel) throws Exception {
	}

	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		ViewModel viewModel = (ViewModel) object;
		String clientType = viewModel.getClientType();

		// Copied first: outputting may create further datasets or controls lazily.
		List datasets = new ArrayList(viewModel.getDatasets().values());
		for (int i = 0; i < datasets.size(); i++) {
			ViewDataset dataset = (ViewDataset) datasets.get(i);
			if (dataset.isIgnored() || dataset.isNoClient()) {
				continue;
			}
			Outputter outputter = OutputHelper.getOutputter(dataset.getClass(), clientType);
			if (outputter != null) {
				outputter.outputStartSection(writer, dataset, request);
				outputter.outputEndSection(writer, dataset, request);
				outputter.outputRegisterSection(writer, dataset, request);
			}
		}

		List controls = new ArrayList(viewModel.getControls().values());
		for (int i = 0; i < controls.size(); i++) {
			Control control = (Control) controls.get(i);
			if (control instanceof Placeable || control.isIgnored()) {
				continue;
			}
			Outputter outputter = OutputHelper.getOutputter(control.getClass(), clientType);
			if (outputter != null) {
				outputter.outputStartSection(writer, control, request);
				outputter.outputEndSection(writer, control, request);
				outputter.outputRegisterSection(writer, control, request);
			}
		}
	}

	public void outputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		ViewModel viewModel = (ViewModel) object;
		String clientType = viewModel.getClientType();
		LazyLoadHelper helper = (LazyLoadHelper) request
				.getAttribute(LazyLoadHelper.LAZY_LOAD_HELPER);

		writer.write(JavaScriptHelper.JAVASCRIPT_HEADER);
		List controls = (List) request.getAttribute(OUTPUTTED_CONTROLS);
		if (controls != null) {
			for (int i = 0; i < controls.size(); i++) {
				Control control = (Control) controls.get(i);
				// Children of a lazy container are written in the container's _initChildren.
				if (helper != null && helper.getParent(control) != null) {
					continue;
				}
				Outputter outputter = OutputHelper.getOutputter(control.getClass(), clientType);
				outputter.outputRegisterSection(writer, control, request);
				writer.write("\n");
			}
		}

		// Written last: register sections may change view properties (e.g. __recordMapRef).
		String namespace = viewModel.getNamespace();
		writer.write("var __t=");
		if (StringHelper.isNotEmpty(namespace)) {
			writer.write("getViewModel(\"");
			writer.write(JavaScriptHelper.escapeJavaScript(namespace));
			writer.write("\");");
		} else {
			writer.write("getViewModel();");
		}
		MetaData properties = viewModel.properties();
		int pcount = properties.count();
		if (pcount > 0) {
			writer.write("var __p=__t.properties();");
			for (int i = 0; i < pcount; i++) {
				writer.write("__p.addParameter(\"");
				writer.write(JavaScriptHelper.escapeJavaScript(properties.indexToName(i)));
				writer.write("\",");
				writer.write(String.valueOf(properties.getDataType(i)));
				writer.write(").setValue(\"");
				writer.write(JavaScriptHelper.escapeJavaScript(properties.getString(i)));
				writer.write("\");");
			}
		}
		writer.write("\n");
		writer.write(JavaScriptHelper.JAVASCRIPT_FOOTER);
	}

	/**
	 * Script literal of a client global variable: numbers and booleans as they are, everything
	 * else as a string; null (or an empty number or boolean) as null.
	 */
	private static String scriptValue(int dataType, String value) {
		if (DataType.isNumberType(dataType) || dataType == 9) {
			return StringHelper.isNotEmpty(value) ? value : "null";
		}
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("\"").append(JavaScriptHelper.escapeJavaScript(value)).append("\"");
		return sb.toString();
	}
}

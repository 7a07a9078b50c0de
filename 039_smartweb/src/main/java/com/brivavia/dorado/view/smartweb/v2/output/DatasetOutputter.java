/*
 * Emits a dataset for the client. For a dataset without a master link, the end section first
 * writes a hidden XML island of its records. It then writes one script block that creates the
 * client dataset, copies its settings, adds each field with its properties and validators, sets up
 * the master link if there is one, and adds parameters last. The start and register sections write
 * nothing.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.MasterDetailLink;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;
import com.brivavia.dorado.view.data.validate.Validator;
import com.brivavia.dorado.view.data.validate.impl.CustomValidator;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

public class DatasetOutputter extends AbstractComponentOutputter {
	public void doOutputStartSection(Writer writer, Object object,
			ServletRequest request) {
	}

	public void doOutputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {

		ViewDataset dataset = (ViewDataset) object;
		ViewModel viewModel = dataset.getViewModel();
		String namespace = viewModel.getNamespace();
		String id = dataset.getId();
		String realId = JavaScriptHelper.getReadId(namespace, id);
		// Detail datasets skip the island because their records are nested in the master's r
		// elements as detail blocks.
		if (dataset.getMasterLink() == null) {
			writer.write("<div style=\"display: none\"><xml");
			writer.write(XmlHelper.tagProperty("id", new StringBuffer()
					.append("__").append(realId).toString()));
			writer.write(">\n");

			DatasetOutputHelper.outputRecordSetXml(writer, dataset,
					dataset.recordSet(), null);

			writer.write("</xml></div>\n");
		}

		writer.write("<script language=\"javascript\">\n");
		// The dataset type is passed quoted, so a type T reaches the creation call as the string
		// "T".
		outputCreateSection(writer, dataset, "Dataset", new StringBuffer()
				.append("\"").append(dataset.getType()).append("\"")
				.toString());
		writer.write(JavaScriptHelper.scirptSetProperty(dataset, "readOnly"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataset, "pageSize"));
		writer.write(JavaScriptHelper
				.scirptSetProperty(dataset, "autoLoadPage"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataset, "async"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataset,
				"showLoadingTip"));
		writer.write(JavaScriptHelper.scirptSetProperty(dataset,
				"loadDataAction"));
		writer.write(JavaScriptHelper
				.scirptSetProperty(dataset, "insertOnEmpty"));
		if (dataset.getObjectClazz() != null) {
			writer.write(JavaScriptHelper.scirptSetPropertyE("objectClazz",
					dataset.getObjectClazz().getName()));
		}
		writer.write(JavaScriptHelper.scirptSetProperty(dataset, "tag"));
		outputEvent(writer, dataset, "__t");

		String VAR_FIELD = "__f";
		String VAR_LINK = "__l";
		String VAR_VALIDATOR = "__v";
		String clientType = dataset.getViewModel().getClientType();
		int fcount = dataset.getFieldCount();
		// Every field reuses the script variable __f: addField("name", dataType) redeclares it and
		// the setters after it target it, so a field's settings must be written before the next
		// field starts.
		for (int i = 0; i < fcount; i++) {
			ViewField field = (ViewField) dataset.getField(i);
			String var = "__f";
			writer.write("var ");
			writer.write(var);
			writer.write("=");
			writer.write("__t");
			writer.write(".addField(\"");
			writer.write(field.getName());
			writer.write("\",");
			writer.write(String.valueOf(field.getDataType()));
			writer.write(");");

			if (field.getLabel() != null) {
				writer.write(JavaScriptHelper.scirptSetProperty(field, "label",
						null, var));
			}
			writer.write(JavaScriptHelper.scirptSetProperty(field, "readOnly",
					null, var));
			writer.write(JavaScriptHelper.scirptSetProperty(field, "editorType",
					null, var));
			writer.write(JavaScriptHelper.scirptSetProperty(field, "format",
					null, var));
			writer.write(JavaScriptHelper.scirptSetControl(viewModel, field,
					"dropDown", var));
			writer.write(JavaScriptHelper.scirptSetProperty(field,
					"defaultValue", null, var));

			writer.write(JavaScriptHelper.scirptSetProperty(field, "toolTip",
					null, var));

			writer.write(JavaScriptHelper.scirptSetProperty(field,
					"valueProtected", null, var));
			writer.write(JavaScriptHelper.scirptSetProperty(field, "visible",
					Boolean.TRUE, var));
			writer.write(JavaScriptHelper.scirptSetProperty(field,
					"supportsSum", null, var));
			writer.write(JavaScriptHelper.scirptSetProperty(field, "tag", null,
					var));

			List validators = field.getValidators();
			int vcount = validators.size();
			for (int j = 0; j < vcount; j++) {
				Validator validator = (Validator) validators.get(j);
				// A CustomValidator is replaced by the validator it wraps, so the outputter is
				// looked up by the wrapped validator's class and the view model's client type.
				if (validator instanceof CustomValidator) {
					validator = ((CustomValidator) validator).getValidator();
				}

				Outputter outputter = OutputHelper.getOutputter(validator
						.getClass(), clientType);

				// All three sections of the validator's outputter are written before addValidator,
				// which adds whatever __v refers to after they run.
				outputter.outputStartSection(writer, validator, request);
				outputter.outputEndSection(writer, validator, request);
				outputter.outputRegisterSection(writer, validator, request);

				String var2 = VAR_VALIDATOR;
				writer.write(var);
				writer.write(".addValidator(");
				writer.write(var2);
				writer.write(");");
			}
		}

		MasterDetailLink link = dataset.getMasterLink();
		// Nothing is written for the link unless both the link and its master dataset exist. The
		// call takes the master's real id, then the key field and key parameter strings, each
		// quoted or null; for example, keys "deptId" with no parameters give
		// __l=__t.setMasterLink(<master id>,"deptId",null);.
		if (link != null && link.getMasterDataset() != null) {
			ViewDataset masterDataset = link.getMasterDataset();
			ViewModel vm = masterDataset.getViewModel();
			String var = VAR_LINK;
			writer.write("var ");
			writer.write(var);
			writer.write("=");
			writer.write("__t");
			writer.write(".setMasterLink(");
			writer.write(new StringBuffer().append(
					JavaScriptHelper.getReadId(vm.getNamespace(), masterDataset
							.getId())).append(",").toString());

			if (link.getMasterKeyFields() != null) {
				writer.write("\"");
				writer.write(link.getMasterKeyFields());
				writer.write("\",");
			} else {
				writer.write("null,");
			}

			if (link.getDetailKeyParameters() != null) {
				writer.write("\"");
				writer.write(link.getDetailKeyParameters());
				writer.write("\");");
			} else {
				writer.write("null);");
			}

			writer.write(JavaScriptHelper.scirptSetProperty(link,
					"detailKeyFields", null, var));
			writer.write(JavaScriptHelper.scirptSetProperty(link, "cachable",
					Boolean.TRUE, var));
		}

		ParameterSet parameters = dataset.parameters();
		int pcount = parameters.count();
		// This block rebinds __t to the parameter set, so it has to stay last; any dataset
		// statement written after it would address the parameters instead.
		if (pcount > 0) {
			writer.write("var ");
			writer.write("__t");
			writer.write("=");
			writer.write("__t");
			writer.write(".parameters();");

			for (int i = 0; i < pcount; i++) {
				String name = parameters.indexToName(i);
				writer.write("__t");
				writer.write(".addParameter(\"");
				writer.write(name);
				writer.write("\",");
				// Each parameter is added by name and data type and given its string value,
				// escaped for a JavaScript string literal.
				writer.write(String.valueOf(parameters.getDataType(i)));
				writer.write(").setValue(\"");
				writer.write(JavaScriptHelper.escapeJavaScript(parameters
						.getString(i)));
				writer.write("\");");
			}
		}

		writer.write("</script>\n");

	}

	public void doOutputRegisterSection(Writer writer, Object object,
			ServletRequest request) {
	}

}

/*
 * Serves the HTTP actions a design tool calls to inspect and test server-side configuration,
 * writing each reply as XML through one Velocity template. Each handler puts a "type" tag and a
 * "message" XML fragment into a fresh VelocityContext, then hands it to writeResult, which adds
 * the charset and merges the template straight into the response writer. The handlers that touch
 * data sources, tables, datasets or SQL call checkAccess first; doException, doVersion, doLogin
 * and doLogout do not. Dataset-based handlers build their dataset with getDataset and may
 * serialise its rows with datasetToXml.
 */
package com.brivavia.dorado.designer;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.admin.AdminAccessController;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.MessageHelper;
import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.common.ds.ConnectionConfigs;
import com.brivavia.dorado.common.ds.ConnectionHelper;
import com.brivavia.dorado.common.ds.DataSourceConfig;
import com.brivavia.dorado.common.ds.DataSourceConfigParser;
import com.brivavia.dorado.data.BaseField;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.data.db.SqlDataset;
import com.brivavia.dorado.data.db.dialect.Dialect;
import com.brivavia.dorado.module.Module;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.module.PoolableModuleFactory;
import com.brivavia.dorado.module.config.ModuleConfig;
import com.brivavia.dorado.security.AccessCheckerManager;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.variant.VariantHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlParseException;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.config.ViewModelConfig;
import com.brivavia.dorado.view.data.DatasetReference;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * @see com.brivavia.dorado.admin.AdminAccessController
 */
public class DesignerController extends Controller {

	/**
	 * Looks up the access checker registered under the admin checker class name and checks the
	 * current DoradoContext against the action; a refusal surfaces as AccessDeniedException before
	 * the handler builds any output.
	 */
	protected void checkAccess(Action action, HttpServletRequest request,
			HttpServletResponse response) throws AccessDeniedException {
		AccessCheckerManager
				.getAccessChecker("com.brivavia.dorado.admin.AdminAccessChecker")
				.checkAccess(DoradoContext.getContext(), action);
	}

	protected ActionForward doDispatch(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		// The marker attribute is set to the string "true" before delegating, so anything
		// consulted during the parent dispatch can already see that the request came through this
		// controller.
		request.setAttribute("com.brivavia.dorado.desiger.ServiceForDesigner",
				Boolean.TRUE.toString());
		return super.doDispatch(action, request, response);
	}

	/**
	 * Every handler renders through this single classpath template, so changing its variables
	 * ("type", "message", "charset") affects every reply.
	 */
	private Template getResultTemplate() throws ParseErrorException,
			ResourceNotFoundException, Exception {
		return VelocityHelper
				.getTemplate("com/brivavia/dorado/designer/result.xml");
	}

	/**
	 * Sets the content type with its charset before getWriter is called, because the servlet API
	 * fixes the writer's encoding at that moment. The same charset goes into the context so the
	 * template can declare it, and the merge writes directly to the response.
	 */
	private void writeResult(HttpServletResponse response, Template template,
			VelocityContext context) throws MethodInvocationException,
			ParseErrorException, ResourceNotFoundException, IOException,
			Exception {
		String charset = null;
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter writer = response.getWriter();
		charset = "UTF-8";
		context.put("charset", charset);
		template.merge(context, writer);
	}

	/**
	 * Builds an error reply from the throwable stored under the standard JSP exception request
	 * attribute, emitting its class name and its message.
	 */
	public ActionForward doException(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "exception");
		Throwable ex = (Throwable) request
				.getAttribute("javax.servlet.jsp.jspException");
		StringBuffer buffer = new StringBuffer();
		buffer.append(new StringBuffer().append("<errType>")
				.append(ex.getClass().getName()).append("</errType>").toString());
		String message = ex.getMessage();
		// A throwable with no message still gets readable text: a NullPointerException without a
		// message yields "NullPointerException" as errMessage.
		if (StringHelper.isEmpty(message)) {
			message = ClassUtils.getShortClassName(ex.getClass());
		}
		buffer.append(new StringBuffer().append("<errMessage>")
				.append(escapeXml(message)).append("</errMessage>")
				.toString());
		context.put("message", buffer.toString());

		writeResult(response, template, context);
		return null;
	}

	/**
	 * Replies with the Dorado version wrapped in a fixed label, escaped as XML text.
	 */
	public ActionForward doVersion(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "version");
		context.put(
				"message",
				escapeXml(new StringBuffer()
						.append("Dorado Designer Service: [dorado-")
						.append(DoradoAbout.getVersion()).append("]")
						.toString()));

		writeResult(response, template, context);
		return null;
	}

	/**
	 * On success writes a fixed "logged in" reply; on failure the messages MessageHelper collected
	 * for the request are joined with newlines into an IllegalArgumentException, so two messages
	 * "x" and "y" give the text "x\ny".
	 */
	public ActionForward doLogin(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		if (AdminAccessController.preformLogin(action, request, response)) {
			Template template = getResultTemplate();
			VelocityContext context = new VelocityContext();
			context.put("type", "login");
			context.put("message", "User logged in!");

			writeResult(response, template, context);
		} else {
			List messages = MessageHelper.getMessages(request);
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			for (int j = messages.size(); i < j; i++) {
				if (buffer.length() > 0) {
					buffer.append('\n');
				}
				buffer.append(messages.get(i));
			}
			throw new IllegalArgumentException(buffer.toString());
		}
		return null;
	}

	/**
	 * Logs out unconditionally and always writes the "logged out" reply; no access check is made
	 * first.
	 */
	public ActionForward doLogout(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Throwable {
		AdminAccessController.preformLogout(action, request, response);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "logout");
		context.put("message", "User logged out!");

		writeResult(response, template, context);
		return null;
	}

	/**
	 * Maps null to an empty string, so absent metadata such as a missing REMARKS value becomes an
	 * empty attribute instead of failing.
	 */
	protected static String escapeXml(String str)
			throws UnsupportedEncodingException {
		return (str != null) ? EscapeUtils.escapeXml(str) : "";
	}

	/**
	 * Emits one escaped dataSource element per key of the configured data source map, in that
	 * map's iteration order; with no data sources the message is empty.
	 */
	public ActionForward doListDataSources(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		StringBuffer buffer = new StringBuffer();
		Map dataSourceConfigs = ConnectionConfigs.getDataSourceConfigs();
		Iterator itr = dataSourceConfigs.keySet().iterator();
		while (itr.hasNext()) {
			String dataSourceName = (String) itr.next();
			buffer.append(new StringBuffer().append("<dataSource>")
					.append(escapeXml(dataSourceName)).append("</dataSource>")
					.toString());
		}
		context.put("type", "listDataSources");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Reads the table metadata of the named data source through its dialect; each entry is a
	 * Properties keyed by the JDBC metadata column names TABLE_CAT, TABLE_SCHEM, TABLE_NAME and
	 * REMARKS.
	 */
	public ActionForward doListTables(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		StringBuffer buffer = new StringBuffer();
		String dataSource = request.getParameter("dataSource");
		Dialect dialect = ConnectionHelper.getDialect(dataSource);
		List tables = dialect.getTables(dataSource);
		int size = tables.size();
		int i = 0;
		// At most 500 tables are listed
		for (int j = 0; (i < size) && (j < 500); i++) {
			Properties properties = (Properties) tables.get(i);

			buffer.append("<table ");
			buffer.append(new StringBuffer()
					.append(" catalog=\"")
					.append(escapeXml(properties
							.getProperty("TABLE_CAT"))).append("\" ")
					.toString());
			buffer.append(new StringBuffer()
					.append(" schema=\"")
					.append(escapeXml(properties
							.getProperty("TABLE_SCHEM"))).append("\" ")
					.toString());
			buffer.append(new StringBuffer().append(" name=\"")
					.append(escapeXml(properties.getProperty("TABLE_NAME")))
					.append("\" ").toString());
			buffer.append(new StringBuffer()
					.append(" remarks=\"")
					.append(escapeXml(properties.getProperty("REMARKS")))
					.append("\" ").toString());
			buffer.append("/>\n");

			j++;
		}

		context.put("type", "listTables");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Lists the columns of one table as column elements carrying name, a Dorado type name, size
	 * and remarks.
	 */
	public ActionForward doListColumns(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		StringBuffer buffer = new StringBuffer();
		String dataSource = request.getParameter("dataSource");
		String table = request.getParameter("table");
		Dialect dialect;
		dialect = ConnectionHelper.getDialect(dataSource);

		List tableColumns = dialect.getTableColumns(dataSource, table);
		int i = 0;
		for (int j = tableColumns.size(); i < j; i++) {
			Properties properties = (Properties) tableColumns.get(i);

			buffer.append("<column ");
			buffer.append(new StringBuffer().append(" name=\"")
					.append(escapeXml(properties.getProperty("COLUMN_NAME")))
					.append("\" ").toString());
			// The JDBC DATA_TYPE and DECIMAL_DIGITS are both handed to the dialect, so the same
			// SQL type can map to different Dorado types depending on its scale; the result is
			// then turned into a name by DataType.
			int dataType = dialect.parseDataType(
					VariantHelper.parseInt(properties.getProperty("DATA_TYPE")), VariantHelper.parseInt(properties
							.getProperty("DECIMAL_DIGITS")));
			String s = DataType.typeToName(dataType);
			buffer.append(new StringBuffer().append(" dataType=\"").append(s)
					.append("\" ").toString());
			// COLUMN_SIZE is written as read from the metadata, without passing through escapeXml.
			buffer.append(new StringBuffer().append(" size=\"")
					.append(properties.getProperty("COLUMN_SIZE"))
					.append("\" ").toString());
			buffer.append(new StringBuffer()
					.append(" remarks=\"")
					.append(escapeXml(properties.getProperty("REMARKS")))
					.append("\" ").toString());
			buffer.append("/>\n");
		}
		context.put("type", "listColumns");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Same lookup pattern as doListColumns but for the table's key columns, emitting only each
	 * column's name.
	 */
	public ActionForward doListKeyColumns(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		StringBuffer buffer = new StringBuffer();
		String dataSource = request.getParameter("dataSource");
		String table = request.getParameter("table");
		Dialect dialect;
		dialect = ConnectionHelper.getDialect(dataSource);

		List keyColumns = dialect.getTableKeyColumns(dataSource, table);
		int i = 0;
		for (int j = keyColumns.size(); i < j; i++) {
			Properties properties = (Properties) keyColumns.get(i);

			buffer.append("<column ");
			buffer.append(new StringBuffer().append(" name=\"")
					.append(escapeXml(properties.getProperty("COLUMN_NAME")))
					.append("\" ").toString());
			buffer.append("/>\n");
		}
		context.put("type", "listKeyColumns");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Parses the posted XML definition, lets an AutoSqlDataset initialise itself from its root
	 * node, and returns the generated query SQL and count SQL inside CDATA sections so the SQL
	 * text is not escaped.
	 */
	public ActionForward doTestAutoSqlDataset(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The raw parameter passes through StringHelper.translateFromISO with UTF-8 before the
		// UTF-8 declaration is placed in front of it.
		buffer.append(StringHelper.translateFromISO(
				request.getParameter("xml"), "UTF-8"));
		XmlDocument xmlDoc = XmlFactory.createXmlBuilder().buildDocument(
				buffer.toString());

		AutoSqlDataset dataset = new AutoSqlDataset();
		dataset.init(DoradoContext.getContext(), xmlDoc.getRootNode());

		StringBuffer msgBuff = new StringBuffer();
		msgBuff.append("<query-sql><![CDATA[");
		msgBuff.append(dataset.getSql());
		msgBuff.append("]]></query-sql>");
		msgBuff.append("<count-sql><![CDATA[");
		msgBuff.append(dataset.getCountSql());
		msgBuff.append("]]></count-sql>");

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "testAutoSqlDataset");
		context.put("message", msgBuff.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Runs ad hoc SQL against a named data source and returns the loaded rows in datasetToXml
	 * form; the page size of 50 is set before load so only that page is read.
	 */
	public ActionForward doTestQuery(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		RequestHelper helper = new RequestHelper(request);

		String dataSourceName = request.getParameter("dataSource");
		String sql = helper.getString("sql");
		String[] parameterNames = request.getParameterValues("pname");
		String[] parameterValueTexts = helper.getStringValues("pvalue");
		SqlDataset dataset = new SqlDataset();
		dataset.setDataSource(dataSourceName);
		dataset.setSql(sql);
		dataset.setPageSize(50);
		ParameterSet ps = dataset.parameters();
		// Parameters are bound only when both pname and pvalue are present, and pairs are matched
		// by position up to the shorter array: three names with two values bind just the first
		// two.
		if ((parameterNames != null) && (parameterValueTexts != null)) {
			int i = 0;
			for (int j = parameterNames.length; (i < j)
					&& (i < parameterValueTexts.length); i++) {
				ps.setString(parameterNames[i], parameterValueTexts[i]);
			}
		}
		dataset.load();

		StringBuffer buffer = datasetToXml(dataset);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "testQuery");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Resolves a dataset from the request through getDataset and returns its fields and rows.
	 */
	public ActionForward doTestDataset(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		Dataset dataset = getDataset(request);
		StringBuffer buffer = datasetToXml(dataset);

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "testDataset");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Describes each field of the resolved dataset as a field element with name, field class, data
	 * type name and property, plus optional label and extra bean properties.
	 */
	public ActionForward doListDatasetFields(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		Dataset dataset = getDataset(request);

		String extpropText = request.getParameter("extprops");
		String[] extprops = null;
		// "extprops" is a comma-separated list of bean property names; "p1,p2" adds p1="…" and
		// p2="…" attributes to every BaseField.
		if (StringHelper.isNotEmpty(extpropText)) {
			extprops = StringUtils.split(extpropText, ',');
		}

		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (int j = dataset.getFieldCount(); i < j; i++) {
			Field field = dataset.getField(i);
			String fieldName = field.getName();

			buffer.append(new StringBuffer().append("<field name=\"")
					.append(escapeXml(fieldName)).append("\" ").toString());
			buffer.append(new StringBuffer().append("type=\"")
					.append(field.getClass().getName()).append("\" ")
					.toString());
			buffer.append(new StringBuffer()
					.append("dataType=\"")
					.append(DataType.typeToName(field.getDataType()))
					.append("\" ").toString());

			// Labels are skipped for DatasetReference datasets, and elsewhere written only when
			// set and different from the field name, so a field whose label equals its name
			// carries no label attribute.
			if (!(dataset instanceof DatasetReference)) {
				String fieldLabel = field.getLabel();
				if ((fieldLabel != null) && (!fieldName.equals(fieldLabel))) {
					buffer.append(new StringBuffer().append("label=\"")
							.append(escapeXml(field.getLabel()))
							.append("\" ").toString());
				}
			}
			buffer.append(new StringBuffer().append("property=\"")
					.append(field.getProperty()).append("\" ").toString());
			if ((field instanceof BaseField) && (extprops != null)) {
				for (int k = 0; k < extprops.length; k++) {
					String extprop = extprops[k];
					// BeanUtils.getProperty reads each named property reflectively as a String; a
					// name the field does not have makes it throw, which ends the whole request.
					buffer.append(new StringBuffer()
							.append(extprop)
							.append("=\"")
							.append(escapeXml(BeanUtils
									.getProperty(field, extprop)))
							.append("\" ").toString());
				}
			}
			buffer.append("/>\n");
		}

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "listDatasetFields");
		context.put("message", buffer.toString());
		writeResult(response, template, context);
		return null;
	}

	/**
	 * Writes a fields list of escaped names followed by a records list; each record holds every
	 * field value in field order, each passed through EscapeUtils.escape and followed by a comma,
	 * so a two-field row carries two comma-terminated values.
	 */
	private StringBuffer datasetToXml(Dataset dataset)
			throws UnsupportedEncodingException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<fields>\n");
		FieldSet fieldSet = dataset.fieldSet();
		int l = fieldSet.getCount();
		for (int j = 0; j < l; j++) {
			String fieldName = fieldSet.getField(j).getName();
			buffer.append(new StringBuffer().append("<field name=\"")
					.append(escapeXml(fieldName)).append("\" />\n").toString());
		}
		buffer.append("</fields>\n");
		buffer.append("<records>\n");
		// Iteration starts from moveFirst and advances with moveNext, emitting one record per step
		// until isLast reports true.
		dataset.moveFirst();
		while (!dataset.isLast()) {
			buffer.append("<record>");
			for (int m = 0; m < l; m++) {
				buffer.append(EscapeUtils.escape(dataset.getString(m)));
				buffer.append(",");
			}
			buffer.append("</record>\n");

			dataset.moveNext();
		}
		buffer.append("</records>\n");
		return buffer;
	}

	/**
	 * Chooses among three sources: with no "xml" parameter the named dataset is taken from a
	 * module registered with ModuleManager; with "xml" and a type other than "view" the XML is
	 * wrapped as a one-dataset module; with type "view" it is built through a request-scoped view
	 * model.
	 */
	private Dataset getDataset(HttpServletRequest request)
			throws LoadXmlPropertyException, IllegalAccessException,
			InstantiationException, ClassNotFoundException,
			XmlParseException, IOException, Exception {
		Dataset dataset = null;
		XmlDocument xmlDoc = null;
		String xml = request.getParameter("xml");
		if (xml != null) {
			String type = request.getParameter("type");
			if (!"view".equals(type)) {
				StringBuffer xmlBuff = new StringBuffer();
				xmlBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// The posted fragment is placed inside module and Datasets elements so it parses
				// as a complete module configuration under a fixed module name.
				xmlBuff.append("<module><Datasets>");
				xmlBuff.append(StringHelper.translateFromISO(xml, "UTF-8"));
				xmlBuff.append("</Datasets></module>");
				xmlDoc = XmlFactory.createXmlBuilder().buildDocument(
						xmlBuff.toString());

				Module module = null;
				ModuleConfig moduleConfig = new ModuleConfig(
						"com.brivavia.dorado.designer.TestDesignerModule",
						xmlDoc.getRootNode());
				PoolableModuleFactory poolableFactory = new PoolableModuleFactory();
				module = poolableFactory.getModuleFactory().createModule(
						moduleConfig);
				// The module is activated before the dataset is fetched and passivated in the
				// finally block, so it is passivated even when getDataset throws; only the first
				// declared dataset is used.
				module.activate();
				try {
					dataset = module.getDataset(module.datasets()[0], false);
				} finally {
					module.passivate();
				}
			} else {
				StringBuffer xmlBuff = new StringBuffer();
				xmlBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xmlBuff.append(StringHelper.translateFromISO(xml, "UTF-8"));
				xmlDoc = XmlFactory.createXmlBuilder().buildDocument(
						xmlBuff.toString());

				// A view model is obtained with no config, initialised, and asked to create the
				// dataset from the parsed root; createFields is then called so the field list
				// exists before callers read it.
				ViewModel viewModel = ViewModelManager.getViewModel(null,
						(ViewModelConfig) null, null, "request");
				viewModel.init(5);
				dataset = viewModel.createDataset(xmlDoc.getRootNode());
				dataset.createFields();
			}
		} else {
			Module module = ModuleManager.getModule(request
					.getParameter("module"));
			dataset = module.getDataset(request.getParameter("dataset"), false);
		}
		return dataset;
	}

	/**
	 * Builds a DataSourceConfig from the posted XML and opens and closes one connection; any
	 * failure to connect propagates as an exception, so the success message is written only after
	 * a connection was actually obtained.
	 */
	public ActionForward doTestDataSource(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		StringBuffer xmlBuff = new StringBuffer();
		xmlBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlBuff.append(StringHelper.translateFromISO(
				request.getParameter("xml"), "UTF-8"));
		XmlDocument xmlDoc = XmlFactory.createXmlBuilder().buildDocument(
				xmlBuff.toString());

		DataSourceConfig dataSourceConfig = DataSourceConfigParser
				.createDataSourceConfig(xmlDoc.getRootNode());
		Connection connection = dataSourceConfig.getConnection();
		connection.close();

		Template template = getResultTemplate();
		VelocityContext context = new VelocityContext();
		context.put("type", "testDataSource");
		context.put("message", "Test Finished Successfully!");
		writeResult(response, template, context);
		return null;
	}
}

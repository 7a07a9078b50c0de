/*
 * Serves a design-time client with small XML replies: each do* handler gathers one kind of data
 * (configured data-source names, table and column metadata, SQL generated by an AutoSqlDataset,
 * sample query rows, dataset field details, login state) and hands a type tag plus a ready-made
 * XML fragment to one shared Velocity template. Requests first pass doDispatch, which marks the
 * request as designer mode before the base controller routes it to a handler. Handlers that read
 * data sources or datasets call checkAccess first, build their fragment in a StringBuffer with
 * text run through escapeXml, then call getTemplate and output and return null because the
 * response is already written. XML fragments posted by the client are converted from the request
 * charset to UTF-8 and given an XML declaration before parsing. doException renders a throwable
 * stored on the request in the same envelope.
 */
package com.brivavia.dorado.designer;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.admin.AdminAccessController;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.MessageHelper;
import com.brivavia.dorado.common.Setting;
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
import com.brivavia.dorado.security.AccessChecker;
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

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * 为设计器提供服务的Action控制器。
 */
public class DesignerController extends Controller {
    /** 用于标识该Action是在设计器服务模式下处理的Attribute属性名 */
    private static final String DESIGNER_SERVICE_MODE = "com.brivavia.dorado.desiger.ServiceForDesigner";

    /** 管理员访问检查器的名称 */
    private static final String ACCESS_CHECKER = "com.brivavia.dorado.admin.AdminAccessChecker";

    /** 列出数据表时最多返回的表数 */
    private static final int MAX_TABLES = 500;

    /**
     * Looks up the admin access checker by name on every call and checks the action against the
     * current thread's DoradoContext. A denial surfaces as AccessDeniedException from
     * checker.checkAccess, so a caller that invokes this first stops before doing any work. The
     * request and response arguments are not used.
     */
    @Override
    protected void checkAccess(Action action, HttpServletRequest request,
            HttpServletResponse response) throws AccessDeniedException {
        AccessChecker checker = AccessCheckerManager
                .getAccessChecker("com.brivavia.dorado.admin.AdminAccessChecker");
        DoradoContext context = DoradoContext.getContext();
        checker.checkAccess(context, action);
    }

    /**
     * 为所有设计器环境下处理的Action增加用于标识设计器服务模式的Attribute属性。
     */
    @Override
    protected ActionForward doDispatch(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Throwable {
        // Set before delegating so the attribute is already present while the base controller
        // dispatches and the chosen handler runs; code downstream can test it against the string
        // "true".
        request.setAttribute(DESIGNER_SERVICE_MODE, "true");
        return super.doDispatch(action, request, response);
    }

    /**
     * 构造Velocity的Template对象。
     * 
     * @return the velocity template.
     * @throws ParseErrorException
     *             当Template文件存在语法错误时。
     * @throws ResourceNotFoundException
     *             当Template文件不存在时。
     * @throws Exception
     *             当发生其他异常时
     */
    private Template getTemplate() throws ParseErrorException,
            ResourceNotFoundException, Exception {
        // Every handler renders through this one template, loaded by VelocityHelper from a
        // classpath-style path. Handlers change the output only through the "type", "message" and
        // "charset" context entries.
        return VelocityHelper
                .getTemplate("com/brivavia/dorado/designer/result.xml");
    }

    /**
     * 在一个模板对象merge上下文，并通过HTTP响应对象将模板渲染结果输出至客户端。
     * 
     * @param response
     *            HTTP响应对象。
     * @param template
     *            模板对象。
     * @param context
     *            上下文。
     * @throws MethodInvocationException
     *             当节点类型和与之相关的函数不匹配时。
     * @throws ParseErrorException
     *             当Template文件存在语法错误时。
     * @throws ResourceNotFoundException
     *             当Template文件不存在时。
     * @throws IOException
     *             read/write发生异常时抛出。
     * @throws Exception
     *             当发生其他异常时
     */
    private void output(HttpServletResponse response, Template template,
            VelocityContext context) throws MethodInvocationException,
            ParseErrorException, ResourceNotFoundException, IOException,
            Exception {
        // The content type and its charset must be set before getWriter is called, because the
        // servlet API fixes the writer's encoding at that moment; swapping the two calls would
        // leave the writer on the container's default encoding instead of UTF-8.
        String contentType = "text/xml; charset=UTF-8";
        response.setContentType(contentType);
        PrintWriter writer = response.getWriter();
        // charset is placed in the context so the template can declare the same encoding the
        // header announces; merge then writes directly to the response writer.
        context.put("charset", "UTF-8");
        template.merge(context, writer);
    }

    /**
     * 当设计器环境下的Action发生异常时的处理方法。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doException(Action action, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Builds the error envelope: errType holds the fully qualified class name and errMessage
        // the escaped message, and both go into "message" as raw XML.
        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "exception");

        // Reads the throwable from the standard JSP error attribute, so this handler relies on
        // that attribute being set on the request before it runs.
        Throwable throwable = (Throwable) request
                .getAttribute("javax.servlet.jsp.jspException");
        StringBuffer message = new StringBuffer();
        message.append("<errType>");
        message.append(throwable.getClass().getName());
        message.append("</errType>");

        String errMessage = throwable.getMessage();
        // Falls back to the short class name when there is no message: an IllegalStateException
        // whose message is null or empty yields errMessage "IllegalStateException" rather than an
        // empty element.
        if (StringHelper.isEmpty(errMessage)) {
            errMessage = ClassUtils.getShortClassName(throwable.getClass());
        }
        message.append("<errMessage>");
        message.append(escapeXml(errMessage));
        message.append("</errMessage>");
        context.put("message", message.toString());
        output(response, template, context);
        // Null means no forward is requested; the reply has already been written to the response
        // by output.
        return null;
    }

    /**
     * 用于测试Designer Service是否正常工作，并获取版本信息。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doVersion(Action action, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        // The message reads "Dorado Designer Service: [dorado-X]", where X is whatever
        // DoradoAbout.getVersion returns. It is escaped because the template inserts "message" as
        // raw text.
        context.put("type", "version");
        context.put("message",
                escapeXml("Dorado Designer Service: [dorado-"
                        + DoradoAbout.getVersion() + "]"));
        output(response, template, context);
        return null;
    }

    /**
     * 用于使在IDE里设计的应用程序登录到程序中。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Throwable
     *             异常对象。
     */
    public ActionForward doLogin(Action action, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        // Credential handling is delegated to AdminAccessController. On true a fixed "login"
        // envelope is written; on false the failure reasons it recorded through MessageHelper are
        // turned into an exception.
        boolean result = AdminAccessController.preformLogin(action, request,
                response);
        if (result) {
            Template template = getTemplate();
            VelocityContext context = new VelocityContext();
            context.put("type", "login");
            context.put("message", "User logged in!");
            output(response, template, context);
            return null;
        } else {
            // Joins the request's messages with a newline between each pair and none before the
            // first: messages "A" and "B" become "A\nB", and an empty list produces an exception
            // with an empty message.
            List msgs = MessageHelper.getMessages(request);
            StringBuffer msg = new StringBuffer();
            for (int i = 0, mcount = msgs.size(); i < mcount; i++) {
                if (msg.length() > 0) {
                    msg.append('\n');
                }
                msg.append(msgs.get(i));
            }
            // Login failure leaves this method as an exception carrying the joined text, and no
            // response body is written here.
            throw new IllegalArgumentException(msg.toString());
        }
    }

    /**
     * 用于使在IDE里设计的应用程序从程序中登出。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Throwable
     *             异常对象。
     */
    public ActionForward doLogout(Action action, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        // Logout runs before the fixed "logout" envelope is rendered. This method does not call
        // checkAccess itself and reads no request parameters.
        AdminAccessController.preformLogout(action, request, response);
        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "logout");
        context.put("message", "User logged out!");
        output(response, template, context);
        return null;
    }

    /**
     * 对字符串进行XML专用字符的转义处理。
     * 
     * @param value
     *            待转义的字符串。
     * @return 转义后的字符串。
     * @throws UnsupportedEncodingException
     *             指定的编码方式无效。
     */
    protected static String escapeXml(String value)
            throws UnsupportedEncodingException {
        // Maps null to "" so a missing value, such as absent REMARKS metadata, produces an empty
        // attribute rather than the text "null". Non-null values go through EscapeUtils.escapeXml.
        if (value != null)
            return EscapeUtils.escapeXml(value);
        else
            return "";
    }

    /**
     * 用于返回应用程序中所有数据源的名称。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doListDataSources(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Checked first so a denied caller gets AccessDeniedException before any data-source
        // configuration is read.
        checkAccess(action, request, response);

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        StringBuffer message = new StringBuffer();
        // Only the keys of the configured data-source map are used. Each name becomes one
        // dataSource element in the map's iteration order, and an empty map yields an empty
        // message.
        Map dataSources = ConnectionConfigs.getDataSourceConfigs();
        Iterator iter = dataSources.keySet().iterator();
        while (iter.hasNext()) {
            String dataSource = (String) iter.next();
            message.append("<dataSource>");
            message.append(escapeXml(dataSource));
            message.append("</dataSource>");
        }

        context.put("type", "listDataSources");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 用于查找数据库中的数据表的名称。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doListTables(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        StringBuffer message = new StringBuffer();
        // The dataSource parameter chooses both the dialect and the data source it lists tables
        // from. The dialect returns one Properties object per table.
        String dataSource = request.getParameter("dataSource");
        Dialect dialect = ConnectionHelper.getDialect(dataSource);

        List list = dialect.getTables(dataSource);
        for (int i = 0, size = list.size(); i < size; i++) {
            // Caps the output at MAX_TABLES: with 750 tables, indices 0 to 499 are written and the
            // loop breaks when i reaches 500, so the client receives 500 table elements.
            if (i >= MAX_TABLES) {
                break;
            }

            // The property keys are the JDBC table-metadata column names. A key that is absent
            // reads as null, and escapeXml turns it into an empty attribute.
            Properties properties = (Properties) list.get(i);
            message.append("<table ");
            message.append(" catalog=\""
                    + escapeXml(properties.getProperty("TABLE_CAT")) + "\" ");
            message.append(" schema=\""
                    + escapeXml(properties.getProperty("TABLE_SCHEM")) + "\" ");
            message.append(" name=\""
                    + escapeXml(properties.getProperty("TABLE_NAME")) + "\" ");
            message.append(" remarks=\""
                    + escapeXml(properties.getProperty("REMARKS")) + "\" ");
            message.append("/>\n");
        }

        context.put("type", "listTables");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 用于查找一个数据表中的所有字段。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doListColumns(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        StringBuffer message = new StringBuffer();

        String dataSource = request.getParameter("dataSource");
        String table = request.getParameter("table");
        Dialect dialect = ConnectionHelper.getDialect(dataSource);

        // Same dialect lookup as doListTables, narrowed to one table. Each returned Properties
        // becomes a column element with name, mapped data type, size and remarks.
        List list = dialect.getTableColumns(dataSource, table);
        for (int i = 0, size = list.size(); i < size; i++) {
            Properties properties = (Properties) list.get(i);
            message.append("<column ");
            message.append(" name=\""
                    + escapeXml(properties.getProperty("COLUMN_NAME")) + "\" ");
            // DATA_TYPE and DECIMAL_DIGITS are parsed as ints and passed together to the dialect,
            // which picks a Dorado data type from both. DataType.typeToName then turns that type
            // code into the name written in the dataType attribute.
            int sqlDataType = VariantHelper.parseInt(properties
                    .getProperty("DATA_TYPE"));
            int scale = VariantHelper.parseInt(properties
                    .getProperty("DECIMAL_DIGITS"));
            String dataType = DataType.typeToName(dialect.parseDataType(
                    sqlDataType, scale));
            message.append(" dataType=\"" + dataType + "\" ");
            // Unlike the escaped attributes, which print an empty string for a missing key, an
            // absent COLUMN_SIZE prints the text null through string concatenation.
            message.append(" size=\"" + properties.getProperty("COLUMN_SIZE")
                    + "\" ");
            message.append(" remarks=\""
                    + escapeXml(properties.getProperty("REMARKS")) + "\" ");
            message.append("/>\n");
        }

        context.put("type", "listColumns");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 用于查找一个数据表的主键字段名。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doListKeyColumns(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        StringBuffer message = new StringBuffer();

        String dataSource = request.getParameter("dataSource");
        String table = request.getParameter("table");
        Dialect dialect = ConnectionHelper.getDialect(dataSource);

        // Only COLUMN_NAME is read from each row, so the reply lists the key column names in the
        // order the dialect returns them.
        List list = dialect.getTableKeyColumns(dataSource, table);
        for (int i = 0, size = list.size(); i < size; i++) {
            Properties properties = (Properties) list.get(i);
            message.append("<column ");
            message.append(" name=\""
                    + escapeXml(properties.getProperty("COLUMN_NAME")) + "\" ");
            message.append("/>\n");
        }

        context.put("type", "listKeyColumns");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 根据用户提供的XML定义创建一个AutoSqlDataset，并返回其生成的查询SQL和计数SQL。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doTestAutoSqlDataset(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);

        StringBuffer xml = new StringBuffer();
        // A declaration is prepended, so the posted body must be a single element with no
        // declaration of its own, or the combined text would not be well-formed XML.
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String xmlBody = request.getParameter("xml");
        // The raw parameter is re-encoded from the configured request charset to UTF-8 so its
        // content agrees with the UTF-8 encoding declared just before it.
        xmlBody = StringHelper.translate(xmlBody,
                Setting.getString("common.requestCharsetName"), "UTF-8");
        xml.append(xmlBody);

        XmlDocument xmlDoc = XmlFactory.createXmlBuilder().buildDocument(
                xml.toString());
        // A fresh AutoSqlDataset is initialised from the posted root node with the current
        // context. It is never loaded; it is only asked for the SQL text it generates.
        AutoSqlDataset dataset = new AutoSqlDataset();
        DoradoContext doradoContext = DoradoContext.getContext();
        dataset.init(doradoContext, xmlDoc.getRootNode());
        StringBuffer message = new StringBuffer();
        // CDATA sections let the SQL contain characters such as < and & without escaping, as long
        // as the SQL text itself does not contain the sequence "]]>".
        message.append("<query-sql><![CDATA[");
        message.append(dataset.getSql());
        message.append("]]></query-sql>");
        message.append("<count-sql><![CDATA[");
        message.append(dataset.getCountSql());
        message.append("]]></count-sql>");

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "testAutoSqlDataset");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 用于测试执行一个SqlDataset的查询，并返回查询结果的前50条记录。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doTestQuery(Action action, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        checkAccess(action, request, response);

        RequestHelper requestHelper = new RequestHelper(request);
        // dataSource and the parameter names are read directly from the request, while the SQL
        // text and the parameter values go through RequestHelper.
        String dataSource = request.getParameter("dataSource");
        String sql = requestHelper.getString("sql");
        String[] pnames = request.getParameterValues("pname");
        String[] pvalues = requestHelper.getStringValues("pvalue");

        SqlDataset dataset = new SqlDataset();
        dataset.setDataSource(dataSource);
        dataset.setSql(sql);
        // A page size of 50 records is set before load, so the query is run with that paging
        // configuration.
        dataset.setPageSize(50);
        ParameterSet params = dataset.parameters();
        // Names and values are paired by index and pairing stops at the shorter array: pnames [a,
        // b, c] with pvalues [1, 2] sets a=1 and b=2 and leaves c unset. If either array is
        // missing, no parameter is set. Every value is set as a string.
        if (pnames != null && pvalues != null) {
            for (int i = 0; i < pnames.length && i < pvalues.length; i++) {
                params.setString(pnames[i], pvalues[i]);
            }
        }
        // load must run before populateQueryData, which walks the loaded records.
        dataset.load();
        StringBuffer message = populateQueryData(dataset);

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "testQuery");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 用于测试执行一个Dataset的查询，并返回查询结果。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doTestDataset(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);

        // prepareDataset decides where the dataset comes from. Loading and formatting then follow
        // doTestQuery, except that no page size is set here.
        Dataset dataset = prepareDataset(request);
        dataset.load();
        StringBuffer message = populateQueryData(dataset);

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "testDataset");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 用于列出Dataset中各个字段的基本信息。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doListDatasetFields(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);

        Dataset dataset = prepareDataset(request);
        // extprops lists extra bean properties to report, separated by commas: "readOnly,size"
        // gives two names. StringUtils.split drops empty tokens, so "a,,b" also gives two names.
        String extprops = request.getParameter("extprops");
        String[] props = null;
        if (StringHelper.isNotEmpty(extprops)) {
            props = StringUtils.split(extprops, ',');
        }

        StringBuffer message = new StringBuffer();
        // Writes one field element per dataset field in index order. The dataset is not loaded
        // here, so only its field definitions are used.
        int fcount = dataset.getFieldCount();
        for (int i = 0; i < fcount; i++) {
            Field field = dataset.getField(i);
            String name = field.getName();
            message.append("<field name=\"" + escapeXml(name) + "\" ");
            message.append("type=\"" + field.getClass().getName() + "\" ");
            message.append("dataType=\""
                    + DataType.typeToName(field.getDataType()) + "\" ");
            // The label is omitted for a DatasetReference, and also when it is null or equal to
            // the name. A field "id" labelled "id" gets no label attribute, while one labelled
            // "ID" gets label="ID".
            if (!(dataset instanceof DatasetReference)) {
                String label = field.getLabel();
                if (label != null && !name.equals(label)) {
                    message.append("label=\"" + escapeXml(field.getLabel())
                            + "\" ");
                }
            }
            message.append("property=\"" + field.getProperty() + "\" ");
            // Extra properties are read by reflection through PropertyUtils, and only for
            // BaseField instances. A null value is written as "null" through String.valueOf. A
            // property name with no readable getter makes PropertyUtils throw, which fails the
            // whole request.
            if (field instanceof BaseField && props != null) {
                for (int j = 0; j < props.length; j++) {
                    String prop = props[j];
                    message.append(prop
                            + "=\""
                            + escapeXml(String.valueOf(PropertyUtils
                                    .getProperty(field, prop))) + "\" ");
                }
            }
            message.append("/>\n");
        }

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "listDatasetFields");
        context.put("message", message.toString());
        output(response, template, context);
        return null;
    }

    /**
     * 对一个Dataset的查询结果进行组织，以便于接下来输出到客户端。
     * 
     * @param dataset
     *            Dataset对象
     * @return 组织后的结果。
     * @throws UnsupportedEncodingException
     *             指定的编码方式无效。
     */
    private StringBuffer populateQueryData(Dataset dataset)
            throws UnsupportedEncodingException {
        // populate field information
        StringBuffer message = new StringBuffer();
        // The fields header lists names in fieldSet order, and that order is also the column order
        // of every record written below.
        message.append("<fields>\n");
        FieldSet fieldSet = dataset.fieldSet();

        int fcount = fieldSet.getCount();
        for (int i = 0; i < fcount; i++) {
            message.append("<field name=\""
                    + escapeXml(fieldSet.getField(i).getName()) + "\" />\n");
        }
        message.append("</fields>\n");

        // populate record information
        message.append("<records>\n");
        // Starts at the first record and writes each record's values by field index, moving to the
        // next record on each pass until isLast reports true.
        dataset.moveFirst();
        while (!dataset.isLast()) {
            message.append("<record>");
            for (int i = 0; i < fcount; i++) {
                // Values go through EscapeUtils.escape, not escapeXml, and each one is followed by
                // a comma, including the last. Two values whose escaped forms are x and y produce
                // "<record>x,y,</record>".
                message.append(EscapeUtils.escape(dataset.getString(i)));
                message.append(",");
            }
            message.append("</record>\n");
            dataset.moveNext();
        }
        message.append("</records>\n");
        return message;
    }

    /**
     * 根据请求得到一个Dataset对象：若提供了XML内容，则据此通过临时的Module或View创建；
     * 否则从指定的Module中获取。
     * 
     * @param request
     *            HttpServletRequest
     * @return Dataset对象
     * @throws LoadXmlPropertyException
     *             错误的XML属性定义。
     * @throws IllegalAccessException
     *             不能访问对象。
     * @throws InstantiationException
     *             不能创建对象。
     * @throws ClassNotFoundException
     *             找不到指定的类。
     * @throws XmlParseException
     *             XML语法错误。
     * @throws IOException
     *             IO操作错误。
     * @throws Exception
     *             其他错误。
     */
    private Dataset prepareDataset(HttpServletRequest request)
            throws LoadXmlPropertyException, IllegalAccessException,
            InstantiationException, ClassNotFoundException, XmlParseException,
            IOException, Exception {
        Dataset dataset = null;
        String xmlBody = request.getParameter("xml");
        // A present xml parameter means the client posted a dataset definition. A type of "view"
        // selects the view path, and any other type, including a missing one, selects the module
        // path.
        if (xmlBody != null) {
            String type = request.getParameter("type");
            if (!"view".equals(type)) {
                StringBuffer xml = new StringBuffer();
                xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                // The fragment is wrapped in module and Datasets elements so it parses as a
                // complete module configuration whose dataset list is the posted fragment.
                xml.append("<module><Datasets>");
                xmlBody = StringHelper.translate(xmlBody,
                        Setting.getString("common.requestCharsetName"), "UTF-8");
                xml.append(xmlBody);
                xml.append("</Datasets></module>");
                XmlDocument xmlDoc = XmlFactory.createXmlBuilder()
                        .buildDocument(xml.toString());
                // Every call builds a new module from this configuration under a fixed name.
                String MODULE_NAME = "com.brivavia.dorado.designer.TestDesignerModule";
                ModuleConfig config = new ModuleConfig(MODULE_NAME, xmlDoc
                        .getRootNode());
                Module module = new PoolableModuleFactory().getModuleFactory()
                        .createModule(config);
                // Activated before its datasets are read and passivated in finally, so passivation
                // also happens when getDataset throws. Only the dataset whose id comes first in
                // module.datasets() is returned.
                module.activate();
                try {
                    String[] ids = module.datasets();
                    dataset = module.getDataset(ids[0], false);
                } finally {
                    module.passivate();
                }
            } else {
                StringBuffer xml = new StringBuffer();
                xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                xmlBody = StringHelper.translate(xmlBody,
                        Setting.getString("common.requestCharsetName"), "UTF-8");
                xml.append(xmlBody);
                XmlDocument xmlDoc = XmlFactory.createXmlBuilder()
                        .buildDocument(xml.toString());

                // A request-scoped view model with no configuration, initialised in design state,
                // builds the dataset from the posted root node. createFields is called on that
                // dataset before it is returned.
                ViewModel viewModel = ViewModelManager.getViewModel(null,
                        (ViewModelConfig) null, null, "request");
                viewModel.init(ViewModel.STATE_DESIGN);
                dataset = viewModel.createDataset(xmlDoc.getRootNode());
                dataset.createFields();
            }
        } else {
            // Without xml, the module and dataset parameters name an existing module obtained from
            // ModuleManager and a dataset inside it.
            String moduleId = request.getParameter("module");
            Module module = ModuleManager.getModule(moduleId);
            String datasetId = request.getParameter("dataset");
            dataset = module.getDataset(datasetId, false);
        }
        return dataset;
    }

    /**
     * 用于测试DataSource的定义是否正确。
     * 
     * @param action
     *            Action
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return the action forward.
     * @throws Exception
     *             异常对象。
     */
    public ActionForward doTestDataSource(Action action,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        checkAccess(action, request, response);
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String xmlBody = request.getParameter("xml");
        // Same charset conversion and declaration prefix as doTestAutoSqlDataset, applied to a
        // posted data-source definition.
        xmlBody = StringHelper.translate(xmlBody,
                Setting.getString("common.requestCharsetName"), "UTF-8");
        xml.append(xmlBody);

        XmlDocument xmlDoc = XmlFactory.createXmlBuilder().buildDocument(
                xml.toString());
        DataSourceConfig config = DataSourceConfigParser
                .createDataSourceConfig(xmlDoc.getRootNode());
        // Opens a connection from the parsed configuration and closes it at once. The success
        // envelope is written only when both calls return; any failure propagates as an exception
        // instead.
        Connection connection = config.getConnection();
        connection.close();

        Template template = getTemplate();
        VelocityContext context = new VelocityContext();
        context.put("type", "testDataSource");
        context.put("message", "Test Finished Successfully!");
        output(response, template, context);
        return null;
    }
}

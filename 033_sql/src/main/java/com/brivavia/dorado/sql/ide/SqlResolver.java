/*
 * Serves the SQL editor's metadata requests over HTTP and answers with JSON text. execute takes
 * the service name from the last path segment of the request URI and looks up the data source
 * description named by the ds parameter. It then calls one list method, which builds a
 * DriverDataSource from the description, queries it through the shared Databases object and
 * destroys it in a finally block. The configuration is read from the holder on first use and
 * cached, so setConfigureHolder must be called before the first request.
 */
package com.brivavia.dorado.sql.ide;

import com.brivavia.dorado.vidorsupport.plugin.iapi.IConfigure;
import com.brivavia.dorado.vidorsupport.plugin.iapi.IConfigureHolder;
import com.brivavia.dorado.web.resolver.AbstractTextualResolver;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class SqlResolver extends AbstractTextualResolver{
	
	private IConfigureHolder configureHolder;
	private ConfigureDesc configureDesc;
	protected ObjectMapper objectMapper = new ObjectMapper();
	protected Databases databases = new Databases();
	
	public void setConfigureHolder(IConfigureHolder configureHolder) {
		this.configureHolder = configureHolder;
	}
	
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String serviceName = getServiceName(request);
		JsonNode result = null;
		if("listDatasources".equals(serviceName)){
			result = listDatasources();
		}else if("listNamespaces".equals(serviceName)){
			String ds = request.getParameter("ds");
			DatabaseDesc desc = this.getConfigureDesc().getDatabaseDesc(ds);
			if(desc != null){
				result = listNamespaces(desc);
			}
		}else if("listTables".equals(serviceName)){
			String ds = request.getParameter("ds");
			String ns = request.getParameter("ns");
			DatabaseDesc desc = this.getConfigureDesc().getDatabaseDesc(ds);
			if(desc != null){
				result = listTables(desc, ns);
			}
		}else if("listTableColumns".equals(serviceName)){
			String ds = request.getParameter("ds");
			String ns = request.getParameter("ns");
			String tb = request.getParameter("tb");
			DatabaseDesc desc = this.getConfigureDesc().getDatabaseDesc(ds);
			if(desc != null){
				result = listTableColumns(desc, ns, tb);
			}
		}else if("listSQLColumns".equals(serviceName)){
			String ds = request.getParameter("ds");
			String sql = request.getParameter("sql");
			DatabaseDesc desc = this.getConfigureDesc().getDatabaseDesc(ds);
			if(desc != null){
				result = listSQLColumns(desc, sql);
			}
		}
		
		// An unknown service name, or a ds that names no configured database, leaves result null,
		// and then nothing is written to the response.
		if(result != null){
			response.setContentType("text/plain");
			PrintWriter writer = getWriter(request, response);
			try {
				String message = result.toString();
				writer.append(message);
			} finally {
				writer.flush();
				writer.close();
			}
		}
	}

	protected String getServiceName(HttpServletRequest request) throws Exception{
		String uri = request.getRequestURI();
		// For /ide/sql/listTables the service name is listTables. A URI with no slash gives
		// lastIndexOf -1, so the whole URI is returned.
		int si = uri.lastIndexOf('/');
		String serviceName = uri.substring(si + 1);
		return serviceName;
	}

	/**
	 * Synchronized so that concurrent first requests build only one ConfigureDesc.
	 */
	synchronized ConfigureDesc getConfigureDesc() {
		if(configureDesc == null){
			IConfigure rootConfigure = this.configureHolder.getConfigure();
			this.configureDesc = new ConfigureDesc(rootConfigure);
		}
		return this.configureDesc;
	}
	
	private JsonNode listDatasources() {
		DatabaseDesc[] dbDescs = this.getConfigureDesc().getDatabaseDescs();
		ArrayNode nodes =  this.objectMapper.createArrayNode();
		for(DatabaseDesc desc: dbDescs) {
			nodes.add(desc.getName());
		}
		return nodes;
	}
	
	private JsonNode listNamespaces(DatabaseDesc desc) throws Exception {
		String[] namespaces = desc.getNamespaces();
		ArrayList<String> nsList = new ArrayList<>(Arrays.asList(namespaces));
		// Marks the default namespace with a leading asterisk. The default comes from the
		// description and, when that is empty, from the database itself.
		if(desc.isSupportsDefaultNamespace()){
			String defaultNS = desc.getDefaultNamespace();
			boolean hasDefaultNS = defaultNS != null && defaultNS.length() > 0;
			if(hasDefaultNS == false){
				DriverDataSource dataSource = new DriverDataSource(desc);
				try {
					defaultNS = databases.getDefaultNamespace(dataSource);
				} finally {
					dataSource.destroy();
				}
			}
			hasDefaultNS = defaultNS != null && defaultNS.length() > 0;
			boolean contains = false;
			for(int i = 0; i < nsList.size(); i++){
				String ns = nsList.get(i);
				// Matching ignores case, but the marked entry uses the default's own spelling:
				// with namespaces APP and SYS and default app, the list becomes *app, SYS. Only
				// the first match is marked.
				if(hasDefaultNS && defaultNS.equalsIgnoreCase(ns)){
					contains = true;
					nsList.set(i, "*" + defaultNS);
					break;
				}
			}
			// A default that is not among the listed namespaces is inserted at the front; a
			// matched one keeps its position.
			if(!contains && hasDefaultNS){
				nsList.add(0, "*" + defaultNS);
			}
		}
		
		ArrayNode nodes =  this.objectMapper.createArrayNode();
		for(String ns: nsList) {
			nodes.add(ns);
		}
		return nodes;
	}

	private JsonNode listTables(DatabaseDesc desc, String ns) throws Exception {
		// The data source lives only for this request; destroy runs even when the metadata call
		// fails.
		DriverDataSource dataSource = new DriverDataSource(desc);
		IDatabase.Table[] tables;
		try {
			// ns may be null or empty, in which case Databases falls back to the dialect's default
			// namespace.
			tables = databases.getTables(dataSource, ns);
		} finally {
			dataSource.destroy();
		}
		
		ArrayNode nodes =  this.objectMapper.createArrayNode();
		for(IDatabase.Table table: tables) {
			ObjectNode objectNode = objectMapper.createObjectNode();
			objectNode.put("name", table.getName());
			objectNode.put("remarks", table.getRemarks());
			nodes.add(objectNode);
		}
		return nodes;
	}
	
	private JsonNode listTableColumns(DatabaseDesc desc, String ns, String tb) throws Exception {
		DriverDataSource dataSource = new DriverDataSource(desc);
		IDatabase.Column[] columns;
		try {
			columns = databases.getColumns(dataSource, ns, tb);
		} finally {
			dataSource.destroy();
		}
		
		ArrayNode nodes =  this.objectMapper.createArrayNode();
		for(IDatabase.Column c: columns) {
			ObjectNode objectNode = objectMapper.createObjectNode();
			objectNode.put("name", c.getName());
			objectNode.put("remarks", c.getRemarks());
			objectNode.put("dataType", c.getDataType());
			nodes.add(objectNode);
		}
		return nodes;
	}
	
	private JsonNode listSQLColumns(DatabaseDesc desc, String sql) throws Exception {
		DriverDataSource dataSource = new DriverDataSource(desc);
		IDatabase.Column[] columns;
		try {
			columns = databases.getColumns(dataSource, sql);
		} finally {
			dataSource.destroy();
		}
		
		ArrayNode nodes =  this.objectMapper.createArrayNode();
		for(IDatabase.Column c: columns) {
			ObjectNode objectNode = objectMapper.createObjectNode();
			objectNode.put("name", c.getName());
			// Only name and data type are sent for query columns; table columns also carry
			// remarks.
			objectNode.put("dataType", c.getDataType());
			nodes.add(objectNode);
		}
		return nodes;
	}
}

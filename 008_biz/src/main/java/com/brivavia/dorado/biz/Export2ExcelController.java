/*
 * Serves an Excel download of one view dataset. outputDownloadFile parses the "_pattern" XML and,
 * if present, the "_data" XML from the request. getDataset then rebuilds the view model cached
 * under "_viewInstanceId" and prepares the dataset in tree, client or server mode. parseTemplate
 * turns the pattern's dictionaries and nested column nodes into a Template, and an
 * Export2ExcelCommandProcessor writes the workbook to the response stream. Tree exports first
 * flatten the hierarchy into a temporary dataset, reloading the source dataset once per record.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.module.update.UpdateBatch;
import com.brivavia.dorado.report.excel.ExcelProcessor;
import com.brivavia.dorado.report.excel.Export2ExcelCommandProcessor;
import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.report.excel.template.DataColumnTemplate;
import com.brivavia.dorado.report.excel.template.Dictionary;
import com.brivavia.dorado.report.excel.template.GroupColumnTemplate;
import com.brivavia.dorado.report.excel.template.MapDictionary;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.config.ViewModelConfig;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;
import com.brivavia.dorado.view.rpc.UpdateBatchParser;
import com.brivavia.dorado.view.rpc.UpdateDataRPCHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.lang.StringUtils;

public class Export2ExcelController extends FileController {
	private static final String XML_HEADER="<?xml version=\"1.0\"?>";
	/**
	 * Example: "_fileName" of "report" becomes "report.xls", "report.csv" is kept as is, and a
	 * missing or empty name gives "dataset.xls"; any dot anywhere counts as an extension.
	 */
	protected String getDownLoadFileName(HttpServletRequest request) {
		RequestHelper helper=new RequestHelper(request);
		String fileName=helper.getString("_fileName");
		if(StringHelper.isEmpty(fileName)){
			fileName="dataset.xls";
		}else if(fileName.indexOf(".")<0){
			fileName=new StringBuffer().append(fileName).append(".xls").toString();
		}
		return fileName;
	}
	
	/**
	 * Rebuilds the view model from the cached info in "request" scope. It is initialised with the
	 * given state before the client type is copied over.
	 */
	protected ViewModel getViewModel(ViewModelCacheInfo info,int viewModelState) throws Exception{
		ViewModel viewModel=ViewModelManager.getViewModel(info.getClazz(),
				info.getConfig(), info.getNamespace(), "request");
		viewModel.init(viewModelState);
		viewModel.setClientType(info.getClientType());
		return viewModel;
	}
	
	protected String getOutputContentType(HttpServletRequest request){
		return "application/vnd.ms-excel";
	}
	
	/**
	 * Recursive walk over the children of parentNode. A node with no children becomes a
	 * DataColumnTemplate; any other node becomes a GroupColumnTemplate whose own children are
	 * parsed into it. A column is attached only when parentColumn is non-null. A field name
	 * missing from the dataset leaves the column's field null and skips the dictionary. An unknown
	 * "dict" id sets a null dictionary.
	 */
	private void parseColumns(Template template,XmlNode parentNode,GroupColumnTemplate parentColumn,ViewDataset dataset,
			Map dictionaryMap){
		XmlNode[] columnNodes=parentNode.getChildren();
		for(int i=0;i<columnNodes.length;i++){
			XmlNode columnNode=columnNodes[i];
			String label=EscapeUtils.unescape(columnNode.getAttribute("label"));
			if(columnNode.getChildren().length==0){
				DataColumnTemplate column=new DataColumnTemplate(label);
				String fieldName=columnNode.getAttribute("field");
				if(StringUtils.isNotEmpty(fieldName)){
					ViewField field=(ViewField)dataset.getField(fieldName);
					column.setField(field);
					if(field!=null){
						String dictId=columnNode.getAttribute("dict");
						Dictionary dict=null;
						if(dictId!=null){
							dict=(Dictionary)dictionaryMap.get(dictId);
						}
						column.setDictionary(dict);
					}
				}
				column.setFormat(EscapeUtils.unescape(columnNode.getAttribute("format")));
				column.setFooterValue(EscapeUtils.unescape(columnNode.getAttribute("footer")));
				if(parentColumn!=null){
					parentColumn.addSubColumn(column);
				}
			}else{
				GroupColumnTemplate column=new GroupColumnTemplate(label);
				this.parseColumns(template, columnNode, column, dataset, dictionaryMap);
				if(parentColumn!=null){
					parentColumn.addSubColumn(column);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadChildTreeNodes(ViewDataset datasetTree,ViewDataset dataset,String[] recursiveKeyFields,String[] recursiveKeyParameters) throws Exception{
		// Rows of the current level are copied out first, because the recursive call below reloads
		// this same dataset with new parameters and replaces its records.
		List<Record> records=new ArrayList<Record>();
		int count=dataset.load();
		for(int i=0;i<count && !dataset.isLast();i++){
			records.add(dataset.getCurrent());
			dataset.moveNext();
		}
		
		int fieldCount=dataset.getFieldCount();
		ParameterSet parameters=dataset.parameters();
		Iterator iter=records.iterator();
		while(iter.hasNext()){
			Record record=(Record)iter.next();
			// Every field of the source is copied by name, so the tree dataset must hold fields of
			// the same names, as preloadTreeNodes creates them.
			Record recordTree=datasetTree.insertRecord();
			for(int i=0;i<fieldCount;i++){
				String fieldName=dataset.getField(i).getName();
				recordTree.setValue(fieldName, record.getValue(fieldName));
			}
			// Key fields and parameters pair up by index, so the parameter list needs at least as
			// many entries as the field list. Example: rkf "id" and rkp "parentId" with a record
			// whose id is 7 set parentId=7 before loading that record's children.
			for(int i=0;i<recursiveKeyFields.length;i++){
				parameters.setValue(recursiveKeyParameters[i], record.getValue(recursiveKeyFields[i]));
			}
			// Depth first: each record is followed in the tree dataset by all its descendants.
			// Recursion stops on a level whose load yields no rows.
			loadChildTreeNodes(datasetTree, dataset, recursiveKeyFields, recursiveKeyParameters);
		}
	}
	
	private ViewDataset preloadTreeNodes(ViewModel viewModel,ViewDataset dataset,String recursiveKeyFields,String recursiveKeyParameters) throws Exception{
		// Set once here; every recursive load reuses this dataset object with this page size.
		dataset.setPageSize(0);
		// The temporary dataset gets a dummy field for each source field, with the same name and
		// data type, so loadChildTreeNodes can copy values by name.
		ViewDataset datasetTree=viewModel.createDataset("Custom", "$tempDatasetForExport");
		int fieldCount=dataset.getFieldCount();
		for(int i=0;i<fieldCount;i++){
			ViewField field=(ViewField)dataset.getField(i);
			ViewField fieldTree=(ViewField)datasetTree.addDummyField(field.getName());
			fieldTree.setDataType(field.getDataType());
		}
		datasetTree.setState(Dataset.STATE_LOADING);
		loadChildTreeNodes(datasetTree, dataset, StringUtils.split(recursiveKeyFields, ","), StringUtils.split(recursiveKeyParameters, ","));
		return datasetTree;
	}
	
	/**
	 * Three modes. A tree template requires "server-all" and returns the flattened temporary
	 * dataset. "client-visible" and "client-selected" apply the client's update batch when
	 * loadData is true, and do not read pattern parameters. Any other mode loads from the service
	 * with paging taken from the request.
	 */
	protected ViewDataset getDataset(HttpServletRequest request,XmlDocument patternDocument,XmlDocument dataDocument,boolean loadData) throws IllegalArgumentException,Exception{
		String viewInstanceId=request.getParameter("_viewInstanceId");
		if(StringHelper.isEmpty(viewInstanceId)){
			throw new IllegalArgumentException("\"_viewInstanceId\" can not be empty!");
		}
		String datasetId=request.getParameter("_dataset");
		if(StringHelper.isEmpty(datasetId)){
			throw new IllegalArgumentException("\"_datasetId\" can not be empty!");
		}
		
		String datasetType=request.getParameter("_datasetType");
		if(StringHelper.isEmpty(datasetType)){
			throw new IllegalArgumentException("\"_datasetType\" can not be empty!");
		}
		String dataMode=request.getParameter("_dataMode");
		// Missing or non-numeric values keep these defaults, since Integer.parseInt throws
		// NumberFormatException for null as well as bad text.
		int maxRow=0,pageIndex=1,pageSize=-1;
		try{
			maxRow=Integer.parseInt(request.getParameter("_maxRow"));
		}catch(NumberFormatException ex){
		}
		try{
			pageIndex=Integer.parseInt(request.getParameter("_pageIndex"));
		}catch(NumberFormatException ex){
		}
		try{
			pageSize=Integer.parseInt(request.getParameter("_pageSize"));
		}catch(NumberFormatException ex){
		}
		// The "t" node is checked here because its "isTree" attribute picks the mode.
		// parseTemplate relies on this check having run.
		XmlNode templateNode=patternDocument.getNodeByXPath("t");
		if(templateNode==null){
			throw new IllegalArgumentException("Template not found!");
		}
		
		ViewModelCacheInfo info=ViewModelManager.getViewModelInfo(viewInstanceId);
		ViewDataset dataset;
		if(templateNode.getAttributeBoolean("isTree")){
			if(!"server-all".equals(dataMode)){
				throw new IllegalArgumentException("\"dataMode\" must be \"server-all\"!");
			}
			String recursiveKeyFields=templateNode.getAttribute("rkf");
			String recursiveKeyParameters=templateNode.getAttribute("rkp");
			
			// Parameters are applied before preloadTreeNodes, so the top-level load uses them. The
			// recursive key parameters then overwrite their entries for each child level.
			ViewModel viewModel=this.getViewModel(info,ViewModel.STATE_UPDATING);
			parseViewProperties(patternDocument, viewModel);
			dataset=viewModel.getDataset(datasetId);
			
			parseDatasetParameters(patternDocument,dataset);
			dataset=preloadTreeNodes(viewModel, dataset, recursiveKeyFields, recursiveKeyParameters);
		}else if("client-visible".equals(dataMode) || "client-selected".equals(dataMode)){
			ViewModel viewModel=this.getViewModel(info,ViewModel.STATE_UPDATING);
			parseViewProperties(patternDocument, viewModel);
			dataset=viewModel.getDataset(datasetId);
			if(loadData){
				if(dataDocument==null){
					throw new IllegalArgumentException("Export data not found.");
				}
				// The "_data" document carries the client's records as an update batch; applying
				// it fills the dataset instead of querying.
				UpdateBatch updateBatch=UpdateBatchParser.parse(dataDocument);
				UpdateDataRPCHandler updateHandler=new UpdateDataRPCHandler();
				updateHandler.applyUpdateBatch(viewModel, updateBatch);
			}
		}else{
			ViewModel viewModel=this.getViewModel(info,ViewModel.STATE_SERVICE);
			parseViewProperties(patternDocument, viewModel);
			
			dataset=viewModel.getDataset(datasetId);
			// A dataset not yet present in the view model is created from its node in the view
			// model's config.
			if(dataset==null){
				ViewModelConfig config=viewModel.getConfig();
				if(config!=null){
					XmlNode node=config.getDatasetNode(datasetId);
					if(node!=null){
						dataset=viewModel.createDataset(node);
					}
				}
			}
			parseDatasetParameters(patternDocument,dataset);
			
			// Example: "server-all" with "_maxRow" 500 loads page 1 with page size 500. Otherwise
			// "_pageIndex" is used, and "_pageSize" only when it is above 0.
			if("server-all".equals(dataMode)){
				dataset.setPageIndex(1);
				dataset.setPageSize(maxRow);
			}else{
				dataset.setPageIndex(pageIndex);
				if(pageSize>0){
					dataset.setPageSize(pageSize);
				}
			}
			viewModel.prepareDatasets();
		}
		return dataset;
	}

	/**
	 * For each "ps/p" node, the numeric "type" attribute is set as the data type before the
	 * unescaped content is stored as the value. A non-numeric type throws NumberFormatException.
	 */
	private void parseDatasetParameters(XmlDocument patternDocument,ViewDataset dataset) throws NumberFormatException{
		ParameterSet parameters=dataset.parameters();
		XmlNode[] paramNodes=patternDocument.getNodesByXPath("ps/p");
		for(int i=0;i<paramNodes.length;i++){
			XmlNode paramNode=paramNodes[i];
			String name=paramNode.getAttribute("name");
			String dataType=paramNode.getAttribute("type");
			if(StringHelper.isNotEmpty(dataType)){
				parameters.setDataType(name, Integer.parseInt(dataType));
			}
			parameters.setString(name, EscapeUtils.unescape(paramNode.getContent()));
		}
	}
	
	/**
	 * Same scheme as parseDatasetParameters, applied to view model properties from "vps/p" nodes.
	 */
	private void parseViewProperties(XmlDocument patternDocument,ViewModel viewModel) throws NumberFormatException{
		MetaData properties=viewModel.properties();
		XmlNode[] propNodes=patternDocument.getNodesByXPath("vps/p");
		for(int i=0;i<propNodes.length;i++){
			XmlNode propNode=propNodes[i];
			String name=propNode.getAttribute("name");
			String dataType=propNode.getAttribute("type");
			if(StringHelper.isNotEmpty(dataType)){
				properties.setDataType(name, Integer.parseInt(dataType));
			}
			properties.setString(name, EscapeUtils.unescape(propNode.getContent()));
		}
	}
	
	protected Template parseTemplate(XmlDocument patternDocument,ViewDataset dataset) throws IllegalArgumentException{
		Template template=new Template();
		Map dictionaryMap=new HashMap();
		// Each "dicts/dict" becomes a MapDictionary of unescaped key to unescaped content. A
		// repeated id or key overwrites the earlier entry.
		XmlNode[] dictNodes=patternDocument.getNodesByXPath("dicts/dict");
		for(int i=0;i<dictNodes.length;i++){
			XmlNode dictNode=dictNodes[i];
			String id=dictNode.getAttribute("id");
			Map dictMap=new HashMap();
			XmlNode[] valueNodes=dictNode.getNodesByXPath("value");
			for(int j=0;j<valueNodes.length;j++){
				XmlNode valueNode=valueNodes[j];
				dictMap.put(EscapeUtils.unescape(valueNode.getAttribute("key")), EscapeUtils.unescape(valueNode.getContent()));
			}
			dictionaryMap.put(id, new MapDictionary(dictMap));
		}
		
		XmlNode templateNode=patternDocument.getNodeByXPath("t");
		template.setShowFooter(templateNode.getAttributeBoolean("sf"));
		template.setTemplateFile(EscapeUtils.unescape(templateNode.getAttribute("template")));
		
		// Columns go under the root column for this dataset's id. The column nodes are the direct
		// children of "t".
		GroupColumnTemplate rootColumn=template.getRootColumn(dataset.getId());
		this.parseColumns(template, templateNode, rootColumn, dataset, dictionaryMap);
		return template;
	}
	
	protected void outputDownloadFile(HttpServletRequest request,HttpServletResponse response) throws IOException,Exception{
		XmlBuilder builder=XmlFactory.createXmlBuilder();
		String patternXml=request.getParameter("_pattern");
		XmlDocument patternDocument=null;
		try{
			// The pattern is sent without an XML declaration, so one is prepended before parsing.
			// On a parse error the raw text is logged and the exception rethrown.
			patternDocument=builder.buildDocument(new StringBuffer().append(XML_HEADER).append(patternXml).toString());
		} catch (XmlParseException ex) {
			Log.info(patternXml);
			throw ex;
		}
		
		// "_data" is optional here; getDataset fails later only in a client mode that needs it.
		String dataXml=request.getParameter("_data");
		XmlDocument dataDocument=null;
		if(dataXml != null){
			try{
				dataDocument=builder.buildDocument(new StringBuffer().append(XML_HEADER).append(dataXml).toString());
			} catch (XmlParseException ex) {
				Log.info(dataXml);
				throw ex;
			}
		}
		
		// getDataset must run before parseTemplate: it checks that the "t" node exists and
		// supplies the dataset whose fields the columns bind to.
		ViewDataset defaultDataset=this.getDataset(request, patternDocument, dataDocument, true);
		Template template=parseTemplate(patternDocument,defaultDataset);
		OutputStream out=response.getOutputStream();
		try {
			ExcelProcessor processor;
			processor=new Export2ExcelCommandProcessor();
			Context context=new Context();
			// The context gets every dataset of the view model, with the exported one marked as
			// default.
			context.initDatasetMap(defaultDataset.getViewModel().getDatasets().values(),defaultDataset);
			processor.process(template, context, out);
		} finally {
			// The stream is flushed and closed even when processing fails.
			out.flush();
			out.close();
		}
	}

	/**
	 * This controller streams the workbook itself in outputDownloadFile; this hook always throws.
	 */
	protected InputStream getDownloadFileInputStream(HttpServletRequest request) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * File upload is not accepted by this controller; this hook always throws.
	 */
	protected void initFileUpload(HttpServletRequest request, DiskFileUpload fileUpload) {
		throw new UnsupportedOperationException();
	}

}

/*
 * Builds an Excel workbook from one dataset of a cached view instance and streams it to the
 * response as the download. The request names the view instance, the dataset and an XML pattern
 * that lists the columns, value dictionaries and load parameters. Rows come from one of two
 * places: in the client modes an update batch sent by the client is applied to a fresh view model,
 * and in all other modes the dataset is loaded on the server with the pattern's parameters and
 * paging. The sheet gets a header row of column labels and then one row per record, with typed or
 * dictionary-mapped cells.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.module.update.UpdateBatch;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.data.ViewField;
import com.brivavia.dorado.view.rpc.UpdateBatchParser;
import com.brivavia.dorado.view.rpc.UpdateDataRPCHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.fileupload.DiskFileUpload;

public class Export2ExcelController extends FileController {

	/**
	 * Rejects every call; the workbook is written straight to the response by outputDownloadFile
	 * instead.
	 */
	@Override
	protected InputStream getDownloadFileInputStream(HttpServletRequest request) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void initFileUpload(HttpServletRequest request, DiskFileUpload upload) {
		throw new UnsupportedOperationException();
	}
	/**
	 * An empty name becomes "dataset.xls", which is used as it is. A name with no dot gets ".xls"
	 * appended, so "report" becomes "report.xls", while "a.csv" is kept as it is.
	 */
	protected String getDownLoadFileName(HttpServletRequest request) {
		RequestHelper helper = new RequestHelper(request);
		String fileName = helper.getString("fileName");
		if (StringHelper.isEmpty(fileName)) {
			fileName = "dataset.xls";
		} else {
			if (fileName.indexOf(".") < 0) {
				fileName = new StringBuffer().append(fileName).append(".xls").toString(); 
			}
			try {
				// Re-encodes the name from the platform default encoding into ISO8859-1. If the
				// encoding is unsupported, the stack trace is printed and the untranslated name is
				// returned.
				fileName = StringHelper.translate(fileName, System.getProperty("file.encoding"), "ISO8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}
	
	/**
	 * Builds a fresh view model for the instance's class, config and namespace, initialises it
	 * with the given request type and copies the client type over. Callers pass 3 for
	 * client-supplied data and 2 for a server-side load.
	 */
	protected ViewModel getViewModel(ViewModelCacheInfo viewModelCacheInfo, int requestType) throws Exception {
		ViewModel viewModel = ViewModelManager.getViewModel(viewModelCacheInfo.getClazz(),
				viewModelCacheInfo.getConfig(), viewModelCacheInfo.getNamespace(), "request");
		viewModel.init(requestType);
		viewModel.setClientType(viewModelCacheInfo.getClientType());
		return viewModel;
	}

	protected String getOutputContentType(HttpServletRequest request) {
		return "application/vnd.ms-excel";
	}

	@SuppressWarnings("unchecked")
	protected void outputDownloadFile(HttpServletRequest request, HttpServletResponse response) throws IOException, Exception {
		// The three required parameters are checked before anything is written, so a missing one
		// fails with an IllegalArgumentException and an untouched response.
		String token = request.getParameter("viewInstanceId");
		if (StringHelper.isEmpty(token)) {
			throw new IllegalArgumentException("\"viewInstanceId\" can not be empty!");
		}

		String datasetId = request.getParameter("dataset");
		if (StringHelper.isEmpty(datasetId)) {
			throw new IllegalArgumentException("\"datasetId\" can not be empty!");
		}

		String datasetType = request.getParameter("datasetType");
		if (StringHelper.isEmpty(datasetType)) {
			throw new IllegalArgumentException("\"datasetType\" can not be empty!");
		}

		String dataMode = request.getParameter("dataMode");

		// When a value is missing or non-numeric, parseInt throws NumberFormatException and the
		// default stays: 0 rows, page 1, and -1, which leaves the dataset's own page size in
		// place.
		int maxRow = 0;
		int pageIndex = 1;
		int pageSize = -1;
		try {
		maxRow = Integer.parseInt(request.getParameter("maxRow"));
		} catch (NumberFormatException e) {}
		try {
		pageIndex = Integer.parseInt(request.getParameter("pageIndex"));
		} catch (NumberFormatException e) {}
		try {
		pageSize = Integer.parseInt(request.getParameter("pageSize"));
		} catch (NumberFormatException e) {}

		XmlBuilder xmlFactory = XmlFactory.createXmlBuilder();

		String pattern = request.getParameter("pattern");
		// The pattern arrives as a bare XML fragment, so an XML declaration is prefixed before it
		// is parsed.
		String patternXml = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				.append(pattern).toString();
		XmlDocument doc = xmlFactory.buildDocument(patternXml);

		
		String data = request.getParameter("data");
		XmlDocument dataDoc = null;
		// The data document is optional here but required by the client modes below.
		if (data != null) {
			String dataXml = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(data).toString();
			dataDoc = xmlFactory.buildDocument(dataXml);
		}
		
		ViewDataset dataset = null;
		ViewModelCacheInfo viewModelCacheInfo = ViewModelManager.getViewModelInfo(token);
		if ("client-visible".equals(dataMode) || "client-selected".equals(dataMode)) {
			if (dataDoc == null) {
				throw new IllegalArgumentException("Export data not found.");
			}
			// Applying the client's batch to the new view model fills the dataset with the records
			// the client sent, with no server-side load.
			UpdateBatch batch = UpdateBatchParser.parse(dataDoc);
			ViewModel viewModel = getViewModel(viewModelCacheInfo, 3);
			dataset = viewModel.getDataset(datasetId);
			UpdateDataRPCHandler handler = new UpdateDataRPCHandler();
			handler.applyUpdateBatch(viewModel, batch);
			
		} else {
			ViewModel viewModel = getViewModel(viewModelCacheInfo, 2);
			dataset = viewModel.getDataset(datasetId);
			
			ParameterSet parameters = dataset.parameters();
			// Each "p" node sets one dataset parameter. The optional datatype attribute must parse
			// as an int, and the value is unescaped before it is stored.
			XmlNode[] parameterNodes = doc.getNodesByXPath("parameters/p");
			for (int j = 0; j < parameterNodes.length; j++) {
				XmlNode p = parameterNodes[j];
				String name = p.getAttribute("name");
				String datatype = p.getAttribute("datatype");
				if (StringHelper.isNotEmpty(datatype)) {
					parameters.setDataType(name, Integer.parseInt(datatype));
				}
				parameters.setString(name, EscapeUtils.unescape(p.getContent()));
			}
			
			// "server-all" fetches the first page with maxRow as its size. Other modes keep the
			// requested page and override the size only when pageSize is positive.
			if ("server-all".equals(dataMode)) {
				dataset.setPageIndex(1);
				dataset.setPageSize(maxRow);
			} else {
				dataset.setPageIndex(pageIndex);
				if (pageSize > 0) {
					dataset.setPageSize(pageSize);
				}
			}
			// Loads the dataset with the parameters and paging set above.
			viewModel.prepareDatasets();
		}
		
		// Maps each dictionary id to a table from key to display text. Keys are attribute strings,
		// so they are later looked up with the record value read as a string.
		Map<String, Map<Object, String>> dicts = new HashMap<String, Map<Object, String>>();
		XmlNode[] dictNodes = doc.getNodesByXPath("dicts/dict");
		for (int j = 0; j < dictNodes.length; j++) {
			XmlNode dict = dictNodes[j];
			String id = dict.getAttribute("id");
			Map<Object, String> map = new HashMap<Object, String>();
			XmlNode[] values = dict.getNodesByXPath("value");
			for (int k = 0; k < values.length; k++) {
				XmlNode value = values[k];
				map.put(value.getAttribute("key"), EscapeUtils.unescape(value.getContent()));
			}
			dicts.put(id, map);
		}
		
		OutputStream os = response.getOutputStream();
		
		try {
			// Create a workbook directly to the OutputStream
			// This save us from creating a temporary file on disk
			WritableWorkbook workbook = Workbook.createWorkbook(os);

			// Create First Sheet
			WritableSheet sheet = workbook.createSheet("First Sheet", 0);

			List<ExportColumn> exportColumns = new ArrayList<ExportColumn>();

			int r = 0, c = 0;
			XmlNode[] cs = doc.getNodesByXPath("t/c");
			// A pattern column whose field is not in the dataset is skipped without advancing c.
			// The header column therefore always matches the index i used for data cells: pattern
			// fields a, unknown, b place a and b in columns 0 and 1 in both rows.
			for (int i = 0; i < cs.length; i++) {
				XmlNode field = cs[i];
				ViewField viewField = (ViewField) dataset.getField(field.getAttribute("field"));

				if (viewField != null) {
					String label = field.getAttribute("label");
					Label cell = new Label(c, r, EscapeUtils.unescape(label));
					sheet.addCell(cell);

					String dictId = field.getAttribute("dict");
					Map<Object, String> dict = null;
					// A column with no dict attribute, or one naming an unknown id, gets a null
					// dictionary and is written as a typed cell.
					if (dictId != null) {
						dict = dicts.get(dictId);	
					}

					exportColumns.add(new ExportColumn(viewField, dict));
					c++;
				}
			}
			r++;

			// The formats are built once and shared by every date cell in the sheet.
			WritableCellFormat datetimeCellFormat = new WritableCellFormat(new DateFormat("yyyy-MM-dd"));
			WritableCellFormat timeCellFormat = new WritableCellFormat(new DateFormat("HH:mm:ss"));
			WritableCellFormat datetimeCellFormat2 = new WritableCellFormat(new DateFormat("yyyy-MM-dd HH:mm:ss"));

			int len = exportColumns.size();

			RecordIterator recordIterator = dataset.recordIterator();
			while (recordIterator.hasNext()) {
				Record record = recordIterator.nextRecord();
				for (int i = 0; i < len; i++) {
					ExportColumn exportColumn = exportColumns.get(i);
					ViewField viewField = exportColumn.getField();
					String fieldName = viewField.getName();

					Map<Object, String> dict = exportColumn.getDict();

					WritableCell cell = null;
					if (dict == null) {
						// numeric, boolean, date, time and date-time data types
						switch (viewField.getDataType()) {
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							cell = new jxl.write.Number(i, r, record.getDouble(fieldName));
							break;
						case 9:
							cell = new jxl.write.Boolean(i, r, record.getBoolean(fieldName));
							break;
						case 10:
							Date date = record.getDate(fieldName);
							// A null date leaves cell null, so that sheet position stays empty.
							if (date != null) {
								cell = new DateTime(i, r, date, datetimeCellFormat);
							}
							break;
						case 11:
							date = record.getDate(fieldName);
							if (date != null) {
								cell = new DateTime(i, r, date, timeCellFormat);
							}
							break;
						case 12:
							date = record.getDate(fieldName);
							if (date != null) {
								cell = new DateTime(i, r, date, datetimeCellFormat2);
							}
							break;
						default:
							cell = new Label(i, r, record.getString(fieldName));
							break;
						}
					} else {
						// In dictionary columns the raw value is replaced by its mapped text,
						// whatever the field's data type.
						String key = record.getString(fieldName);
						cell = new Label(i, r, dict.get(key));
					}
					if (cell != null) {
						sheet.addCell(cell);
					}
				}
				// Each record takes the next row below the header.
				r++;
			}

			// All sheets and cells added. Now write out the workbook
			workbook.write();
			workbook.close();
		} finally {
			// Flushes and closes the response stream even when building or writing the workbook
			// throws.
			os.flush();
			os.close();
		}
	}
}

/*
 * Builds a downloadable XML file from an apply-info map kept in the session. The file name ends
 * with the map's applyTime entry, and the body has one child element under a request root for each
 * map entry. FileController drives the download, and the upload hook does nothing.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.biz.FileController;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.DiskFileUpload;

public class DownloadApplyFormController extends FileController {
	@Override
	protected void initFileUpload(HttpServletRequest request, DiskFileUpload fileUpload) {

	}

	@Override
	protected String getDownLoadFileName(HttpServletRequest request) {
		// The map must be in the session and must hold String values; without it, the get call
		// throws NullPointerException.
		Map map = (Map) request.getSession().getAttribute("com.brivavia.dorado.license.applyInfo");
		return "dorado5-apply-" + map.get("applyTime");
	}

	@Override
	protected InputStream getDownloadFileInputStream(HttpServletRequest request) throws Exception {
		Map map = (Map) request.getSession().getAttribute("com.brivavia.dorado.license.applyInfo");
		XmlDocument xmlDoc = XmlFactory.createXmlBuilder().newDocument();
		XmlNode xmlRoot = xmlDoc.createRootNode("request");
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = (String) map.get(name);
			xmlRoot.setChildContent(name, value);
		}

		// The XML is written into memory in full and returned as a byte stream over the finished
		// copy.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes;
		try {
			XmlFactory.createXmlOutputter().output(xmlDoc, out);
			bytes = out.toByteArray();
		} finally {
			out.close();
		}

		return new ByteArrayInputStream(bytes);
	}
}

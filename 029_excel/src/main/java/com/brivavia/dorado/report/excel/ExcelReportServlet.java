/*
 * Serves Excel reports over HTTP: the request URI is mapped to an .xls template path, and paths
 * with a ".." segment get a 404. op=getTemplate downloads the template file and op=showTemplate
 * shows it inline. Any other request runs the ExcelProcessor from getExcelProcessor and streams
 * the generated workbook. POST is handled exactly like GET.
 */
package com.brivavia.dorado.report.excel;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpContextFactory;
import com.brivavia.dorado.common.fileloader.DefaultFileLoader;
import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.report.excel.template.Template;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ExcelReportServlet extends HttpServlet {

	/**
	 * Subclasses can return another processor; each request gets a new instance.
	 */
	protected ExcelProcessor getExcelProcessor() {
		return new ExcelReportProcessor();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String contextPath = request.getContextPath();
		String pathInfo = request.getRequestURI();
		String templateBase = getInitParameter("templateBase");

		// Example: "/app/reports/sales$2.do" loses ".do", then "$2", because the "$" follows the
		// last "/", and becomes "/app/reports/sales.xls".
		int i = pathInfo.lastIndexOf(".");
		if (i > 0) {
			pathInfo = pathInfo.substring(0, i);
		}

		i = pathInfo.lastIndexOf("$");
		if (i > pathInfo.lastIndexOf("/")) {
			pathInfo = pathInfo.substring(0, i);
		}

		pathInfo = new StringBuffer().append(pathInfo).append(".xls").toString();

		// The check and the template path both use the URI after the context path, assuming the
		// URI begins with it.
		if (hasParentSegment(pathInfo.substring(contextPath.length()))) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		String path;
		if (StringUtils.isNotEmpty(templateBase)) {
			path = new StringBuffer().append(templateBase)
					.append(pathInfo.substring(contextPath.length())).toString();
		} else {
			path = pathInfo.substring(contextPath.length());
		}

		handleRequest(request, response, path);
	}

	/**
	 * Decodes up to five times while a '%' remains, so "%252e%252e" becomes ".." and is caught;
	 * malformed escapes count as a match. Backslashes split like slashes, anything after ';' in a
	 * segment is dropped, and spaces are trimmed, so "..;x" matches too.
	 */
	private static boolean hasParentSegment(String path) throws IOException {
		String decoded = path;
		try {
			for (int n = 0; n < 5 && decoded.indexOf('%') >= 0; n++) {
				decoded = URLDecoder.decode(decoded, "UTF-8");
			}
		} catch (IllegalArgumentException e) {
			return true;
		}
		String[] segments = decoded.replace('\\', '/').split("/");
		for (int i = 0; i < segments.length; i++) {
			String segment = segments[i];
			int semicolon = segment.indexOf(';');
			if (semicolon >= 0) {
				segment = segment.substring(0, semicolon);
			}
			if ("..".equals(segment.trim())) {
				return true;
			}
		}
		return false;
	}

	private void handleRequest(HttpServletRequest request,
			HttpServletResponse response, String path) throws ServletException,
			IOException {
		DoradoContext.registerContext(HttpContextFactory.getContext(request));

		String op = request.getParameter("op");
		if ("getTemplate".equals(op)) {
			// The download name is the last path segment, with "template.xls" used when that
			// segment is blank.
			int i = path.lastIndexOf("/");
			String fileName = null;
			if (i >= 0) {
				fileName = path.substring(i + 1);
			}

			if (StringUtils.isBlank(fileName)) {
				fileName = "template.xls";
			}

			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", new StringBuffer()
					.append("attachment;filename=\"").append(fileName).append("\"")
					.toString());
			response.setHeader("Connection", "close");
			writeTemplateFile(response, path);
			return;
		}

		if ("showTemplate".equals(op)) {
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "inline");
			response.setHeader("Connection", "close");
			response.addHeader("cache-control", "no-cache");
			writeTemplateFile(response, path);
			return;
		}

		writeReport(response, path);
	}

	/**
	 * A missing file, where the loader returns a null stream, sends an empty body. An IOException
	 * during the 2 KB copy is swallowed, and both streams are closed either way.
	 */
	private void writeTemplateFile(HttpServletResponse response, String path)
			throws ServletException, IOException {
		DefaultFileLoader fileLoader = new DefaultFileLoader();
		fileLoader.setFile(path);

		InputStream input = fileLoader.getInputStream();
		if (input == null) return;

		OutputStream output = response.getOutputStream();
		try {
			byte[] buf = new byte[1024 * 2];
			int len = input.read(buf);
			while (len != -1) {
				output.write(buf, 0, len);
				len = input.read(buf);
			}
			output.flush();
		} catch (IOException e) {
			return;
		} finally {
			input.close();
			output.close();
		}
	}

	private void writeReport(HttpServletResponse response, String path)
			throws ServletException, IOException {
		Template template = new Template();
		template.setTemplateFile(path);
		Context context = new Context();

		ExcelProcessor excelProcessor = getExcelProcessor();

		// Headers are set before processing starts because the processor writes straight into the
		// response stream. Failures are logged and rethrown, with other exceptions wrapped in a
		// ServletException, and the stream is flushed and closed in every case.
		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition", "inline");
		response.setHeader("Connection", "close");
		OutputStream output = response.getOutputStream();
		try {
			excelProcessor.process(template, context, output);
		} catch (ServletException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		} finally {
			output.flush();
			output.close();
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}

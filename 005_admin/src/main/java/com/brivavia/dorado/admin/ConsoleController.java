/*
 * Serves the admin console pages. Most handlers first call checkAccess, fill a Velocity context
 * from getVelocityContext and render a named template through writeResponse; the others perform a
 * side effect and return the action's default forward. Besides the plain pages, it reports JVM
 * statistics and instance counts, streams the tail of the log file named by a system property,
 * empties that file, and reads or rewrites the settings. The Class objects used for instance
 * counts are loaded on first use and cached in static fields that all requests share.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.DoradoAbout;
import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.impl.CachableFileDownLoadHelper;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ConsoleController extends AdminController {
	/**
	 * Sent as the content type for every resource served by doLoadRes, whatever kind of file it
	 * is.
	 */
	public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
	/**
	 * Prepended to the requested name, so lookups resolve under this folder of the resource
	 * loader.
	 */
	private static final String PATH_PREFIX = "console";
	/**
	 * Written by doClearLog. Opening the stream with append set to false already truncates the
	 * file, so nothing needs to be written.
	 */
	private static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * 从dorado包中加载Admin所使用的页面资源。
	 */
	public ActionForward doLoadRes(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		RequestHelper requestHelper = new RequestHelper(request);
		FileLoader loader = FileLoaderFactory.createResourceLoader();
		String res = requestHelper.getParameter("res");
		// A name with a ".." segment gets a 404 before any lookup. For example, "/img/../x" splits
		// into img, .. and x and is refused, while "a..b" is a single segment and passes.
		if (leavesPrefix(res)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		// The name is joined to the prefix with no separator, so res "/a.css" becomes
		// "console/a.css". The same res value is also passed on as the download name.
		loader.setFile(PATH_PREFIX + res);
		CachableFileDownLoadHelper.download(loader, request, response,
				CONTENT_TYPE_OCTET_STREAM, res);
		return null;
	}

	/**
	 * Backslashes are turned into slashes, then the text is split on "/". StringUtils.split drops
	 * empty pieces. The method returns true if any trimmed segment is exactly "..". A null name
	 * returns false.
	 */
	private static boolean leavesPrefix(String res) {
		if (res == null) {
			return false;
		}
		String[] segments = StringUtils.split(res.replace('\\', '/'), '/');
		for (int i = 0; i < segments.length; i++) {
			// Because of the trim, a segment such as " .. " also counts as "..".
			if ("..".equals(segments[i].trim())) {
				return true;
			}
		}
		return false;
	}

	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		checkAccess(action, request, response);
		VelocityContext velocityContext = getVelocityContext(request);
		writeResponse("console.html", velocityContext, response);
		return null;
	}

	public ActionForward doShowBanner(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);
		VelocityContext context = getVelocityContext(request);

		// The user comes from the session key that AdminAccessChecker defines, and it is null when
		// that attribute is absent.
		context.put("user", request.getSession().getAttribute(
				AdminAccessChecker.LOGIN_USER_SESSION_KEY));
		writeResponse("banner.html", context, response);
		return null;
	}

	public ActionForward doShowMenu(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		checkAccess(action, request, response);
		VelocityContext velocityContext = getVelocityContext(request);
		writeResponse("menu.html", velocityContext, response);
		return null;
	}

	public ActionForward doShowSystemInfo(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);
		VelocityContext context = getVelocityContext(request);
		context.put("doradoVersion", "dorado-" + DoradoAbout.getVersion());
		context.put("system", System.getProperties());
		// Each path separator becomes an HTML line break, so every classpath entry shows on its
		// own line.
		context.put("classPath", StringUtils.replace(System
				.getProperty("java.class.path"), File.pathSeparator, "<br>"));
		context.put("libraryPath", StringUtils.replace(System
				.getProperty("java.library.path"), File.pathSeparator, "<br>"));
		Runtime runtime = Runtime.getRuntime();
		context.put("runtime", runtime);

		// Memory values are whole kilobytes with grouping. For example, 2,097,152 free bytes /
		// 1024 = 2048, shown as "2,048"; integer division drops any remainder.
		DecimalFormat df = new DecimalFormat("#,###");
		int unit = 1024;
		context.put("freeMemory", df.format(runtime.freeMemory() / unit));
		context.put("totalMemory", df.format(runtime.totalMemory() / unit));
		// The version strings are compared as text: "1.6.0" compares at or above "1.4", so the
		// real maximum is shown. Any version that compares below it shows "N/A".
		if (System.getProperty("java.version").compareTo("1.4") >= 0) {
			context.put("maxMemory", df.format(runtime.maxMemory() / unit));
		} else {
			context.put("maxMemory", "N/A");
		}

		// Each count comes from PerformanceLogger for a class loaded by name on the first call.
		// The class is stored in the matching static field, and later calls reuse it.
		context.put("datasetInstanceCount", new Integer(PerformanceLogger
				.getInstanceCount(datasetClass == null ? (datasetClass = loadClass("com.brivavia.dorado.data.Dataset"))
						: datasetClass)));
		context.put("moduleInstanceCount", new Integer(PerformanceLogger
				.getInstanceCount(moduleClass == null ? (moduleClass = loadClass("com.brivavia.dorado.module.Module"))
						: moduleClass)));
		context
				.put(
						"moduleConfigInstanceCount",
						new Integer(
								PerformanceLogger
										.getInstanceCount(moduleConfigClass == null ? (moduleConfigClass = loadClass("com.brivavia.dorado.module.config.ModuleConfig"))
												: moduleConfigClass)));
		context
				.put(
						"viewModelInstanceCount",
						new Integer(
								PerformanceLogger
										.getInstanceCount(viewModelClass == null ? (viewModelClass = loadClass("com.brivavia.dorado.view.ViewModel"))
												: viewModelClass)));
		context
				.put(
						"viewModelConfigInstanceCount",
						new Integer(
								PerformanceLogger
										.getInstanceCount(viewModelConfigClass == null ? (viewModelConfigClass = loadClass("com.brivavia.dorado.view.config.ViewModelConfig"))
												: viewModelConfigClass)));

		writeResponse("system-info.html", context, response);
		return null;
	}

	public ActionForward doForceGC(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		checkAccess(action, request, response);
		// This only requests a collection from the JVM; the default forward is returned whatever
		// happens.
		Runtime.getRuntime().gc();
		return action.findDefaultForward();
	}

	public ActionForward doShowLog(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		checkAccess(action, request, response);

		VelocityContext context = getVelocityContext(request);

		String encoding = "UTF-8";
		String contentType = "text/html; charset=" + encoding;
		response.setContentType(contentType);
		PrintWriter writer = response.getWriter();

		// The page is written in three parts, in order: the head template merged with the context,
		// the escaped log lines, then the tail template merged with an empty context.
		Template template = getTemplate("show-log-01.html");
		template.merge(context, writer);

		// Roughly the last 100 KB of the log is shown.
		long maxBufferSize = 100 * 1024;
		String path = System.getProperty("dorado.log.output_file");
		// If the file cannot be opened, the exception propagates after the head template has
		// already been written.
		FileInputStream in = new FileInputStream(path);
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(in, encoding));
			// available() gives the byte count used for the cut. Above the limit, the reader skips
			// that count minus 100 KB characters and discards the partial line it lands in, and
			// two ellipsis rows mark the cut. For example, 250 KB skips 150 KB.
			int len = in.available();
			if (len > maxBufferSize) {
				bufferedReader.skip(len - maxBufferSize);
				bufferedReader.readLine();
				writer.print("... ... ...<br>\n");
				writer.print("... ... ...<br>\n");
			}

			String line = bufferedReader.readLine();
			while (line != null) {
				// Empty lines are dropped. A line starting with a tab goes after a line break and
				// indentation inside the previous item; every other line becomes its own list
				// item. All text is HTML-escaped.
				if (line.length() > 0) {
					if (line.charAt(0) == '\t') {
						writer.print("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						writer.print(StringEscapeUtils.escapeHtml(line) + "\n");
					} else {
						writer.print("<li>" + StringEscapeUtils.escapeHtml(line) + "</li>\n");
					}
				}
				line = bufferedReader.readLine();
			}
		} finally {
			// Only the byte stream is closed; the reader wraps it and holds no other resource.
			in.close();
		}

		template = getTemplate("show-log-02.html");
		context = new VelocityContext();
		template.merge(context, writer);
		return null;
	}

	public ActionForward doClearLog(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		checkAccess(action, request, response);

		String path = System.getProperty("dorado.log.output_file");
		// With append set to false, opening the file cuts it to zero length.
		FileOutputStream out = new FileOutputStream(path, false);
		try {
			out.write(EMPTY_BYTES);
			out.flush();
		} finally {
			out.close();
		}
		return action.findDefaultForward();
	}

	public ActionForward doShowSetting(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		VelocityContext context = getVelocityContext(request);

		FileLoader loader = FileLoaderFactory.createConfigLoader();
		loader.setFile("setting.xml");

		XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument;
		// The stream is closed even when parsing fails. Every /properties/property node is then
		// handed to the template.
		InputStream in = loader.getInputStream();
		try {
			xmlDocument = xmlBuilder.buildDocument(in);
		} finally {
			in.close();
		}

		context.put("properties", xmlDocument
				.getNodesByXPath("/properties/property"));

		writeResponse("setting.html", context, response);
		return null;
	}

	public ActionForward doUpdateSetting(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		checkAccess(action, request, response);

		// Each request parameter is stored as a setting under its own name, with its value passed
		// through StringHelper.validate. Setting.save then persists them all at once after the
		// loop.
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = StringHelper
					.validate(request.getParameter(name));
			Setting.setString(name, value);
		}
		Setting.save();

		return action.findDefaultForward();
	}

	/**
	 * Caches filled lazily through loadClass. When two first calls run at once, each may load the
	 * class, but both store the same Class.
	 */
	static Class datasetClass;
	static Class moduleClass;
	static Class moduleConfigClass;
	static Class viewModelClass;
	static Class viewModelConfigClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError with the cause attached, so callers
	 * need no checked handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(ex);
		}
	}
}

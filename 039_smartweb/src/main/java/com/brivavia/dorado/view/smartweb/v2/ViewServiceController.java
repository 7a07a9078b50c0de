/*
 * Serves the client-side resources of the smartweb v2 view layer through its do action methods.
 * These cover static files from resource or config locations, a generated per-locale constants
 * script, pooled skin style sheets, Velocity-rendered RPC pages and RPC execution. Parameters that
 * name files or skins must pass a character whitelist and a length check before use. Generated
 * content goes through responseByteArray, which answers 304 when the client's If-Modified-Since
 * matches and otherwise may add cache headers. Constants scripts are cached per locale in a static
 * map, and style sheets in a static pool created on first request.
 */
package com.brivavia.dorado.view.smartweb.v2;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.impl.CachableFileDownLoadHelper;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.VelocityHelper;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.pool.CachableFileWrapper;
import com.brivavia.dorado.core.NoForwardController;
import com.brivavia.dorado.i18n.LocaleHelper;
import com.brivavia.dorado.i18n.ResourceManager;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.utils.http.ResponseUtil;
import com.brivavia.dorado.view.rpc.RPCHandler;
import com.brivavia.dorado.view.rpc.RPCHelper;
import com.brivavia.dorado.view.smartweb.v2.output.JavaScriptHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ViewServiceController extends Controller {
	private static final String ROOT = "smartweb/v2";
	private static final String CONST_BUNDLE = ROOT + "/client";
	/**
	 * Milliseconds. It is also the tolerance when comparing modification times, since HTTP dates
	 * carry only whole seconds.
	 */
	private static final int ONE_SECOND = 1000;

	/**
	 * Refills the static extension set on every construction; since it is a set, repeated adds
	 * leave it unchanged.
	 */
	public ViewServiceController() {
		EXTs_SUPPORTS_GZIP.add("js");
		EXTs_SUPPORTS_GZIP.add("jse");
		EXTs_SUPPORTS_GZIP.add("css");
	}

	/**
	 * Lowercase file extensions that are sent through the compressing download path.
	 */
	private static Set EXTs_SUPPORTS_GZIP = new HashSet();
	/**
	 * Constants-script bytes keyed by Locale; entries are never removed.
	 */
	private static Map constMap = new Hashtable();
	/**
	 * Fixed when the class loads and sent as Last-Modified for every constants script, so the
	 * value changes on each restart.
	 */
	private static long TIMESTAMP = System.currentTimeMillis();
	private static final String CONTENT_DISPOSITION = "content-disposition";
	public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

	public ActionForward doLoadRes(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		RequestHelper helper = new RequestHelper(request);
		String res = helper.getParameter("res");
		// The character check runs before the .. test. A name like /a/../b passes the whitelist
		// and is then rejected on the next line.
		validateParameterCharacters(res);

		if (res.indexOf("..") >= 0) throw new SecurityException();
		
		boolean supportsGZIP = false;
		int i = res.lastIndexOf('.');
		if (i > 0) {
			String ext = res.substring(i + 1);
			if (StringHelper.isNotEmpty(ext))
				supportsGZIP = EXTs_SUPPORTS_GZIP.contains(ext.toLowerCase());
		}

		FileLoader loader = FileLoaderFactory.createResourceLoader();
		// res is appended directly to smartweb/v2, so /core.js becomes smartweb/v2/core.js.
		loader.setFile(ROOT + res);

		if (supportsGZIP) {
			CachableFileDownLoadHelper.download(loader, request, response, CONTENT_TYPE_OCTET_STREAM, res);
		}
		else {
			CachableFileDownLoadHelper.downloadNoCompress(loader, request, response, CONTENT_TYPE_OCTET_STREAM, res);
		}

		return null;
	}

	/**
	 * -1 means not yet read. The setting is read lazily, and its default of 0 turns off the cache
	 * headers.
	 */
	private static int maxCacheAgeSecond = -1;
	
	private static int getMaxCacheAgeSecond() {
		if (maxCacheAgeSecond == -1) {
			maxCacheAgeSecond = Setting.getInt("view.smartweb2.maxCacheAgeSecond", 0);
		}
		return maxCacheAgeSecond;
	}

	/**
	 * Sends in as the body unless the client already holds this version. Example: lastModified
	 * 10500 and If-Modified-Since 10000 differ by 500 ms, which is under one second, so a bare 304
	 * goes out. If either value is 0 or the header is missing (getDateHeader returns -1), the full
	 * body is always sent.
	 */
	private void responseByteArray(HttpServletRequest request, HttpServletResponse response, ByteArrayInputStream in, 
		long lastModified, String contentType, String fileName) throws IOException
	{
		if (contentType != null) {
			response.setContentType(contentType);
		} else {
			response.setContentType(CONTENT_TYPE_OCTET_STREAM);
		}

		long cachedLastModified = request.getDateHeader("if-modified-since");
		if ((lastModified > 0) && (cachedLastModified > 0) && (Math.abs(lastModified - cachedLastModified) < ONE_SECOND)) {
			response.setStatus(304);
		} else {
			// A null fileName sends no content-disposition header.
			if (fileName != null) {
				response.setHeader(CONTENT_DISPOSITION, "attachment;filename=\"" + fileName + "\"");
			}

			int maxCacheAgeSecond = getMaxCacheAgeSecond();
			if (maxCacheAgeSecond > 0) {
	
				// Casting to long before the multiply keeps large settings from overflowing int.
				// Example: 3600 seconds adds 3600000 ms.
				response.addDateHeader("Expires", new Date().getTime() + (long) maxCacheAgeSecond * ONE_SECOND);
				response.addHeader("Cache-Control", "Public, max-age=" + maxCacheAgeSecond);
			}
			response.addDateHeader("Last-Modified", lastModified);
			ResponseUtil.output(request, response, in);
		}
	}

	public ActionForward doLoadConst(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		// Builds the Locale from the language and country parameters; each distinct Locale gets
		// its own cached script.
		Locale local = LocaleHelper.getLocale(request.getParameter("language"), request.getParameter("country"));
		byte[] ba = getConstByteArray(local);
		
		ByteArrayInputStream in = new ByteArrayInputStream(ba);

		try {
			responseByteArray(request, response, in, TIMESTAMP, CONTENT_TYPE_OCTET_STREAM, "const.js");
		} finally {
			in.close();
		}

		return null;
	}

	/**
	 * Writes each key K of the client bundle as a line var K="V"; where V is escaped by
	 * JavaScriptHelper and keys are written as they are. The result is cached per locale.
	 */
	private byte[] getConstByteArray(Locale local) throws IOException {
		byte[] ba = (byte[])constMap.get(local);
		if (ba == null) {
			ResourceBundle bundle = ResourceManager.getInstance().getBundle(CONST_BUNDLE, local);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(baos);
			for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				String value = bundle.getString(key);
				value = JavaScriptHelper.escapeJavaScript(value);
				writer.write("var " + key + "=\"");
				writer.write(value + "\";\n");
			}
			// Closing flushes the writer's buffered text into baos, which must happen before
			// toByteArray. The platform default charset is used.
			writer.close();
			ba = baos.toByteArray();
			constMap.put(local, ba);
		}
		return ba;
	}

	/**
	 * Created lazily by getStyleSheetPool using the context path of the first request that needs
	 * it.
	 */
	private static GenericKeyedObjectPool styleSheetPool = null;

	/**
	 * Allows at most 128 characters, drawn only from a-z, A-Z, 0-9, -, _, / and the dot; anything
	 * else throws SecurityException. Dots and slashes pass here, so doLoadRes and doLoadFile add
	 * their own .. check.
	 */
	private void validateParameterCharacters(String s) {
		if (s.length() > 128) throw new SecurityException();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && !(c >= '0' && c <= '9') && c != '-' && c != '_' && c != '/' && c != '.')
				throw new SecurityException();
		}
	}
	
	public ActionForward doLoadStyleSheet(Action action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		long lastModified = 0;
		ByteArrayInputStream in = null;

		StyleSheetPoolKey sspk = new StyleSheetPoolKey();

		String skin = request.getParameter("skin");
		validateParameterCharacters(skin);
		sspk.setSkin(skin);

		String userAgant = request.getHeader("user-agent");
		String browserType;

		// A user agent containing MSIE counts as IE; all others, including a missing header, count
		// as Mozilla. The browser version is never set and stays 0 in the key.
		if (userAgant != null && userAgant.indexOf("MSIE") >= 0)
			browserType = "IE";
		else
			browserType = "Mozilla";

		sspk.setBrowserType(browserType);

		GenericKeyedObjectPool pool = getStyleSheetPool(request.getContextPath());
		// If another request holds the single instance for this key, the call blocks up to 30
		// seconds. Because testOnBorrow is on, an overtime sheet is rebuilt here.
		CachableFileWrapper wrapper = (CachableFileWrapper)pool.borrowObject(sspk);
		try {
			// Reads the timestamp and bytes before the wrapper goes back to the pool. The stream
			// reads the pooled byte array directly rather than a copy.
			lastModified = wrapper.getCachableFile().getLastModifyTime();
			in = new ByteArrayInputStream((byte[])wrapper.getObject());
		} finally {
			pool.returnObject(sspk, wrapper);
		}

		if (in != null) {
			try {
				responseByteArray(request, response, in, lastModified, CONTENT_TYPE_OCTET_STREAM, "skin.css");
			} finally {
				in.close();
			}
		}

		return null;
	}
	
	/**
	 * Created once under synchronization, with the skin root built from the first caller's context
	 * path and kept for all later requests. Each key allows one active and one idle sheet. Idle
	 * sheets are evicted after 5 minutes, with eviction runs every 5 minutes, and borrowers wait
	 * up to 30 seconds. Sheets are validated both on borrow and while idle.
	 */
	private static synchronized GenericKeyedObjectPool getStyleSheetPool(String contextPath) {
		if (styleSheetPool == null) {
			styleSheetPool = new GenericKeyedObjectPool(new StyleSheetFactory(contextPath + "/dorado/smartweb2.loadFile.d?file=/skins/"));
			styleSheetPool.setMaxIdle(1);
			styleSheetPool.setMaxActive(1);
			styleSheetPool.setMinEvictableIdleTimeMillis(5 * 60 * ONE_SECOND);
			styleSheetPool.setTimeBetweenEvictionRunsMillis(5 * 60 * ONE_SECOND);
			styleSheetPool.setMaxWait(30 * ONE_SECOND);
			styleSheetPool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
			styleSheetPool.setTestOnBorrow(true);
			styleSheetPool.setTestWhileIdle(true);
		}
		return styleSheetPool;
	}

	/**
	 * Works like doLoadRes but reads from the config location instead of the resource location.
	 */
	public ActionForward doLoadFile(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		RequestHelper helper = new RequestHelper(request);
		String file = helper.getParameter("file");
		validateParameterCharacters(file);
		
		if (file.indexOf("..") >= 0) throw new SecurityException();
		
		boolean supportsGZIP = false;
		int i = file.lastIndexOf('.');
		if (i > 0) {
			String ext = file.substring(i + 1);
			if (StringHelper.isNotEmpty(ext))
				supportsGZIP = EXTs_SUPPORTS_GZIP.contains(ext.toLowerCase());
		}

		FileLoader loader = FileLoaderFactory.createConfigLoader();
		loader.setFile(ROOT + file);

		if (supportsGZIP) {
			CachableFileDownLoadHelper.download(loader, request, response, CONTENT_TYPE_OCTET_STREAM, file);
		}
		else {
			CachableFileDownLoadHelper.downloadNoCompress(loader, request, response, CONTENT_TYPE_OCTET_STREAM, file);
		}

		return null;
	}
	
    /**
     * Delegates unchanged to doLoadFile, so user libraries pass the same checks and use the
     * config-location lookup.
     */
    public ActionForward doLoadUserLib(Action action, final HttpServletRequest request, final HttpServletResponse response)
            throws Throwable {
		return doLoadFile(action, request, response);
	}

	/**
	 * Reads a key from the smartweb/v2/server bundle for the current context and HTML-escapes it
	 * for the page template.
	 */
	private String getEscapedHTMLResource(String key) {
		ResourceManager resource = ResourceManager.getInstance();
		String s = resource.getString(DoradoContext.getContext(), ROOT + "/server", key);
		return StringEscapeUtils.escapeHtml(s);
	}
	
	/**
	 * Same lookup as getEscapedHTMLResource, but escaped for use inside a JavaScript string.
	 */
	private String getEscapedScriptResource(String key) {
		ResourceManager resource = ResourceManager.getInstance();
		String s = resource.getString(DoradoContext.getContext(), ROOT + "/server", key);
		return StringEscapeUtils.escapeJavaScript(s);
	}
	
	public ActionForward doShowRPCLoadingTip(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		String skin = request.getParameter("skin");
		validateParameterCharacters(skin);
		// The validated skin name picks the template directory under smartweb/v2/skins.
		Template t = VelocityHelper.getTemplate("dorado-config:" + ROOT + "/skins/" + skin + "/rpc-loading.html");
		VelocityContext context = new VelocityContext();
		context.put("request", request);
		context.put("title", getEscapedHTMLResource("__SUBMIT_AGANT_TITLE"));
		context.put("message", getEscapedHTMLResource("__SUBMIT_AGANT_TEXT"));
		context.put("skin", skin);

		// The close warning is optional: any failure while looking it up leaves agentCloseWarning
		// unset, and the page still renders.
		try {
			context.put("agentCloseWarning", getEscapedScriptResource("__SUBMIT_AGENT_CLOSEWARNING"));
		} catch (Exception e) {
			// ignore
		}
		
		String contentType = "text/html; charset=UTF-8";
		response.setContentType(contentType);
		// Renders straight into the response writer, without the 304 and cache handling that
		// responseByteArray provides.
		PrintWriter writer = response.getWriter();

		t.merge(context, writer);
		return null;
	}

	public ActionForward doShowRPCSubmitter(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		// Renders into memory first so the bytes can go through responseByteArray, with the
		// template's own modification time as Last-Modified.
		Template t = VelocityHelper.getTemplate(ROOT + "/rpc-submitter.html");
		VelocityContext context = new VelocityContext();
		context.put("request", request);

		int maxCacheAgeSecond = getMaxCacheAgeSecond();
		if (maxCacheAgeSecond > 0) {
			response.addDateHeader("Expires", new Date().getTime() + (long) maxCacheAgeSecond * ONE_SECOND);
			response.addHeader("Cache-Control", "Public, max-age=" + maxCacheAgeSecond);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(baos);
		t.merge(context, osw);
		osw.flush();
		// Closing after the flush ensures all rendered text is in baos before toByteArray.
		osw.close();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

		String contentType = "text/html; charset=UTF-8";
		responseByteArray(request, response, bais, t.getLastModified(), contentType, null);

		return null;
	}

	/**
	 * RPCHelper picks the handler from the request. After it executes, processNoForward is applied
	 * to the request and null is returned.
	 */
	public ActionForward doRPC(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		RPCHandler handler = RPCHelper.getHandler(request);
		handler.execute();
		NoForwardController.processNoForward(request);
		return null;
	}

	/**
	 * Unlike the other actions, returns the action's default forward instead of writing the
	 * response itself.
	 */
	public ActionForward doShowDynamicDropDown(Action action, HttpServletRequest request, HttpServletResponse response) throws Throwable {
		return action.findDefaultForward();
	}
}

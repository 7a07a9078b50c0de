/*
 * Streams a loaded file to the HTTP response with conditional-GET handling and client cache
 * headers. The four public entry points differ only in whether output may be compressed and
 * whether a content type and attachment name are given, and all of them funnel into doDownLoad.
 * That method answers 304 when the request's If-Modified-Since lies within one second of the
 * file's time. Otherwise it sets headers and copies the stream through ResponseUtil. The cache
 * lifetime comes from a setting that is read once and kept in a static field.
 */
package com.brivavia.dorado.action.impl;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.http.ResponseUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理可被客户端缓存的文件下载的工具类
 * 
 */
public final class CachableFileDownLoadHelper {

	public static final String CONTENT_DISPOSITION = "content-disposition";
	public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

	private static final int ONE_SECOND = 1000;

	public static void download(FileLoader resource,
			HttpServletRequest request, HttpServletResponse response,
			String contentType, String attachmentFileName) throws Exception {
		doDownLoad(resource, request, response, true, contentType,
				attachmentFileName);
	}

	public static void downloadNoCompress(FileLoader resource,
			HttpServletRequest request, HttpServletResponse response,
			String contentType, String attachmentFileName) throws Exception {
		doDownLoad(resource, request, response, false, contentType,
				attachmentFileName);
	}

	/**
	 * Uses application/octet-stream and sends no content-disposition header, because the
	 * attachment name is null.
	 */
	public static void download(FileLoader resource,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		doDownLoad(resource, request, response, true,
				CONTENT_TYPE_OCTET_STREAM, null);
	}

	public static void downloadNoCompress(FileLoader resource,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		doDownLoad(resource, request, response, false,
				CONTENT_TYPE_OCTET_STREAM, null);
	}

	private static void doDownLoad(FileLoader resource,
			HttpServletRequest request, HttpServletResponse response,
			boolean isCompressSupported, String contentType,
			String attachmentFileName) throws Exception {
		long realLastModified = resource.getLastModified();
		long lastModified = request.getDateHeader("if-modified-since");

		// 这样处理浏览器写入的毫秒数有小幅变动的情况，比如浏览器只用秒来缓存一个http请求
		if (realLastModified > 0 && lastModified > 0
				&& Math.abs(realLastModified - lastModified) < ONE_SECOND) {
			// Example: a file time of 12345678 ms and a header of 12345000 ms differ by 678, which
			// is under 1000, so 304 is sent with no body or other headers. getDateHeader yields -1
			// when the header is absent, and the > 0 check excludes that case.
			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
		} else {
			if (contentType != null) {
				response.setContentType(contentType);
			}

			if (attachmentFileName != null) {
				// Only the last path segment is sent, so "reports/a.pdf" yields filename="a.pdf".
				File file = new File(attachmentFileName);
				response.setHeader(CONTENT_DISPOSITION, "attachment;filename=\""
						+ file.getName() + "\"");
			}

			// 配置了view.smartweb2.maxCacheAgeSecond时，设置客户端缓存的有效期
			int maxCacheAgeSecond = getMaxCacheAgeSecond();
			if (maxCacheAgeSecond > 0) {
				// The long cast keeps seconds times 1000 from overflowing int; 3,000,000 seconds
				// would otherwise exceed the int range.
				response.addDateHeader("Expires", new Date().getTime()
						+ (long) maxCacheAgeSecond * ONE_SECOND);
				response.addHeader("Cache-Control", "Public, max-age="
						+ maxCacheAgeSecond);
			}
			response.addDateHeader("Last-Modified", realLastModified);

			try {
				// Any IOException from opening, copying or closing the stream is dropped here, and
				// the debug line below still runs.
				InputStream in = resource.getInputStream();
				try {
					if (isCompressSupported) {
						ResponseUtil.output(request, response, in);
					} else {
						ResponseUtil.outputNoCompress(request, response, in);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// remote client cancel the resource load
			}

			Log.debug("Resource Downloaded [" + realLastModified + "]["
					+ lastModified + "]: " + resource.getFilePath());
		}
	}

	/** 客户端缓存有效期秒数 */
	private static int maxCacheAgeSecond = -1;

	/**
	 * 获取客户端缓存有效期秒数。从配置文件中读取view.smartweb2.maxCacheAgeSecond，默认为0
	 */
	private static int getMaxCacheAgeSecond() {
		// -1 marks the value as unread. The setting's default of 0 leaves both cache headers off.
		if (maxCacheAgeSecond == -1) {
			maxCacheAgeSecond = Setting.getInt(
					"view.smartweb2.maxCacheAgeSecond", 0);
		}
		return maxCacheAgeSecond;
	}
}

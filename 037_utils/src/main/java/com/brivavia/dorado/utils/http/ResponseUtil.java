/*
 * Copies an input stream into a response body in 4096-byte blocks and gzips it when allowed.
 */
package com.brivavia.dorado.utils.http;

import com.brivavia.dorado.common.Setting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Copies content to a response. The caller closes the input stream.
 */
public final class ResponseUtil {

	private static final int BUFFER_SIZE = 4096;

	private ResponseUtil() {
	}

	/**
	 * The content is gzipped when the client accepts gzip and Setting common.useGzip (default
	 * true) allows it.
	 */
	public static void output(HttpServletRequest request,
			HttpServletResponse response, InputStream in) throws IOException {
		String encoding = null;
		// With common.useGzip off, the header is never read, so encoding stays null and the plain
		// path is taken.
		if (Setting.getBoolean("common.useGzip", true)) {
			encoding = request.getHeader("Accept-Encoding");
		}
		// Any Accept-Encoding that contains gzip as a substring qualifies, for example "gzip,
		// deflate".
		if (encoding != null && encoding.indexOf("gzip") != -1) {
			response.setHeader("Content-Encoding", "gzip");
			GZIPOutputStream out = new GZIPOutputStream(response
					.getOutputStream());
			try {
				copy(in, out);
				// finish writes the gzip trailer before the flush, so the client gets a complete
				// stream; the close in finally also closes the response output stream.
				out.finish();
				out.flush();
			} finally {
				out.close();
			}
		} else {
			outputNoCompress(request, response, in);
		}
	}

	public static void outputNoCompress(HttpServletRequest request,
			HttpServletResponse response, InputStream in) throws IOException {
		OutputStream out = response.getOutputStream();
		copy(in, out);
		out.flush();
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

}

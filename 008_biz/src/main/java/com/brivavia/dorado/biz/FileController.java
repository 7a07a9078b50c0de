/*
 * Serves a file download or parses a multipart upload for a controller. doAction always takes the
 * download path. doDownload sets the content type and an attachment Content-Disposition, then
 * outputDownloadFile copies the stream that the subclass opens into the response. doUpload lets
 * the subclass configure a DiskFileUpload, then parses the request. It leaves the parsed items as
 * a request attribute and returns the action's default forward.
 */
package com.brivavia.dorado.biz;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.Controller;
import com.brivavia.dorado.action.mapping.ActionForward;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;

/**
 * Base of the controllers that send a file to the client (download) or take files from a
 * multipart request (upload).
 */
public abstract class FileController extends Controller {
	public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

	/** Request attribute under which doUpload leaves the parsed FileItems. */
	public static final String ATTRIBUTE_FILE_ITEMS = FileController.class.getName() + ".fileItems";

	protected abstract void initFileUpload(HttpServletRequest request, DiskFileUpload fileUpload);

	protected abstract String getDownLoadFileName(HttpServletRequest request);

	protected abstract InputStream getDownloadFileInputStream(HttpServletRequest request) throws Exception;

	protected String getOutputContentType(HttpServletRequest request) {
		return CONTENT_TYPE_OCTET_STREAM;
	}

	protected void outputDownloadFile(HttpServletRequest request, HttpServletResponse response)
			throws IOException, Exception {
		InputStream in = getDownloadFileInputStream(request);
		// A null stream sends no body, but the headers that doDownload set before this call are
		// still on the response.
		if (in == null) {
			return;
		}
		try {
			OutputStream out = response.getOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4096-byte blocks until read returns no more. The input is closed in
			// finally even when a write fails; the response stream is not closed here.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.flush();
		} finally {
			in.close();
		}
	}

	public ActionForward doAction(Action action, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return doDownload(action, request, response);
	}

	public ActionForward doDownload(Action action, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		response.setContentType(getOutputContentType(request));
		response.setHeader("Content-Disposition", "attachment;filename=\"" + getDownLoadFileName(request) + "\"");
		outputDownloadFile(request, response);
		return null;
	}

	public ActionForward doUpload(Action action, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DiskFileUpload fileUpload = new DiskFileUpload();
		initFileUpload(request, fileUpload);
		// parseRequest returns a raw List of commons-fileupload FileItems, one for each form field
		// or file part.
		List items = fileUpload.parseRequest(request);
		request.setAttribute(ATTRIBUTE_FILE_ITEMS, items);
		return action.findDefaultForward();
	}
}

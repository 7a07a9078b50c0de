/*
 * Holds what a buffered response collected: queued commands in call order and one output stream
 * spooling the body to a temporary file. commitResponse closes the stream and keeps its file.
 * restoreResponse then runs every command on the real response and streams the file after them.
 * destroy closes any open stream and deletes the kept file.
 */
package com.brivavia.dorado.core.bufresp;

import com.brivavia.dorado.utils.http.ResponseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResponseCache {

	/**
	 * Holds ResponseCommand objects; replay order equals insertion order.
	 */
	private ArrayList commands = new ArrayList();

	private DoradoServletOutputStream os;

	/**
	 * Set only by commitResponse, so restoreResponse writes no body if commit never ran.
	 */
	private File file;

	public void addCommand(ResponseCommand command) {
		commands.add(command);
	}

	public DoradoServletOutputStream getOutputStream(String charsetName)
			throws IOException {
		if (os == null) {
			os = new DoradoServletOutputStream();
		}
		return os;
	}

	/**
	 * Drops the body written so far; later output goes to a new stream.
	 */
	public void resetOutputStream() throws IOException {
		if (os != null) {
			os.close();
			File cacheFile = os.getCacheFile();
			if (cacheFile != null) {
				cacheFile.delete();
			}
			os = null;
		}
	}

	public void restoreResponse(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		try {
			for (int i = 0; i < commands.size(); i++) {
				ResponseCommand command = (ResponseCommand) commands.get(i);
				command.run(response);
			}
			if (file != null) {
				try {
					// The encoding comes from the JVM's file.encoding property; any failure here
					// is ignored and the body is still sent.
					response
							.setCharacterEncoding(System.getProperty("file.encoding"));
				} catch (Throwable t) {
					// do nothing
				}
				InputStream in = new FileInputStream(file);
				try {
					ResponseUtil.outputNoCompress(request, response, in);
				} finally {
					in.close();
				}
			}
		} finally {
			// The temporary file is deleted even if a command or the copy fails.
			destroy();
		}
	}

	/**
	 * Tells whether replay would do anything: true if any command was queued or a body file
	 * exists; a stream that received no bytes yields no file.
	 */
	public boolean commitResponse() throws IOException {
		if (os != null) {
			os.close();
			file = os.getCacheFile();
			os = null;
			return (commands.size() > 0 || file != null);
		} else {
			return (commands.size() > 0);
		}
	}

	public void destroy() throws IOException {
		try {
			if (os != null) {
				os.close();
			}
		} catch (Exception ex) {
			// do nothing
		}
		if (file != null && file.exists() && !file.delete()) {
			System.out.println("Delete Temporary File Failed: "
					+ file.getAbsolutePath());
		}
	}
}

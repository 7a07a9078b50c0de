/*
 * Servlet output stream that spools every byte into a temporary file, created on the first write
 * and marked for deletion at JVM exit. close flushes and closes the file streams, and getCacheFile
 * lets the cache find the file afterwards.
 */
package com.brivavia.dorado.core.bufresp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

public class DoradoServletOutputStream extends ServletOutputStream {

	private File file;

	private OutputStream fos;

	private OutputStream os;

	protected void createTempFile() throws IOException {
		file = File.createTempFile("dorado", ".cache");
		file.deleteOnExit();
		fos = new FileOutputStream(file);
		os = new BufferedOutputStream(fos);
	}

	public File getCacheFile() {
		return file;
	}

	@Override
	public void write(int b) throws IOException {
		// With nothing written there is no file, so getCacheFile stays null for an empty body.
		if (file == null) {
			createTempFile();
		}
		os.write(b);
	}

	@Override
	public void close() throws IOException {
		if (file != null) {
			try {
				try {
					os.flush();
					os.close();
				} finally {
					fos.close();
				}
			} catch (IOException ex) {
				// do nothing
			}
		}
		super.close();
	}

	/**
	 * Writes go to a local file and never block.
	 */
	public boolean isReady() {
		return true;
	}

	public void setWriteListener(WriteListener writeListener) {
	}
}

package com.brivavia.dorado.core.bufresp;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Writer of a buffered response. Characters are encoded with the platform charset (the replay sets
 * file.encoding as the response charset) and handed on to the cache stream at every write, so the
 * cache file is complete when the stream is committed without the writer being flushed.
 */
public class DaradoBufferedPrintWriter extends PrintWriter {

	public DaradoBufferedPrintWriter(OutputStream out) {
		super(out);
	}

	public void write(int c) {
		super.write(c);
		flush();
	}

	public void write(char[] buf, int off, int len) {
		super.write(buf, off, len);
		flush();
	}

	public void write(String s, int off, int len) {
		super.write(s, off, len);
		flush();
	}

	public void println() {
		super.println();
		flush();
	}

}

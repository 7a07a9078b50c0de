/*
 * Checks that IOUtils copies characters to bytes in a given encoding, writes and reads lines, and
 * iterates lines over a stream.
 */
package com.brivavia.dorado.stk.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

import com.brivavia.dorado.stk.common.io.iterator.LineIterator;

public class IOUtilsTest {

	@Test
	public void copiesWritesAndReadsLines() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copy(new StringReader("中文"), out, "UTF-8");
		assertArrayEquals("中文".getBytes("UTF-8"), out.toByteArray());

		out.reset();
		// A null element is written as an empty line, and every line, the last included, gets the
		// separator.
		IOUtils.writeLines(Arrays.asList("a", null, "b"), "\n", out, "UTF-8");
		assertEquals("a\n\nb\n", out.toString("UTF-8"));
		// Both "\r\n" and "\n" end a line, and the final "b" is read even without a line ending.
		assertEquals(Arrays.asList("a", "", "b"), IOUtils.readLines(IOUtils.toInputStream("a\r\n\nb"), "UTF-8"));

		LineIterator it = IOUtils.iterateLines(IOUtils.toInputStream("x\ny", "UTF-8"), "UTF-8");
		assertEquals("x", it.nextLine());
		assertEquals("y", it.nextLine());
		assertFalse(it.hasNext());
	}
}

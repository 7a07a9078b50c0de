/*
 * Exercises FileUtils inside a JUnit temporary folder. It covers writing, reading, iterating and
 * counting lines, CRC32 checksums, an empty write, a filtered copy of a directory into its own
 * subfolder, moving a file into a new directory, and recursive deletion.
 */
package com.brivavia.dorado.stk.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brivavia.dorado.stk.common.io.filefilter.AbstractFileFilter;
import com.brivavia.dorado.stk.common.io.iterator.LineIterator;

public class FileUtilsTest {
	/**
	 * TemporaryFolder creates a fresh directory before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesIteratesAndCountsLines() throws Exception {
		File f = new File(tmp.getRoot(), "sub/lines.txt");
		// The sub folder does not exist yet, so writeLines is expected to create the parent
		// directory.
		FileUtils.writeLines(Arrays.asList("one", "two", "three"), "UTF-8", f, "\n");
		assertEquals(Arrays.asList("one", "two", "three"), FileUtils.readLines(f, "UTF-8"));
		// Every line, including the last, ends with "\n", and the count is 3, the same as the
		// number of lines written.
		assertEquals(3, FileUtils.countLineOfFile(f));

		LineIterator it = FileUtils.iterateLines(f, "UTF-8");
		try {
			assertEquals("one", it.nextLine());
			assertEquals("two", it.nextLine());
			assertEquals("three", it.nextLine());
			assertFalse(it.hasNext());
		} finally {
			// Closing in finally releases the file's reader even when an assertion fails.
			it.close();
		}

		File g = tmp.newFile("noEol.txt");
		FileUtils.writeStringToFile("a\nb", g, "UTF-8");
		// "a\nb" has no newline at the end, yet it still counts as 2 lines.
		assertEquals(2, FileUtils.countLineOfFile(g));
		CRC32 crc = new CRC32();
		crc.update("a\nb".getBytes("UTF-8"));
		// The expected value is a CRC32 computed over the same UTF-8 bytes that were written.
		assertEquals(crc.getValue(), FileUtils.checksumCRC32(g));

		File h = new File(tmp.getRoot(), "empty.txt");
		FileUtils.writeStringToFile("", h);
		// Writing an empty string is expected to create no file at all.
		assertFalse(h.exists());
	}

	@Test
	public void copiesFilteredDirectoryIntoItselfMovesAndDeletes() throws Exception {
		File src = tmp.newFolder("src");
		FileUtils.writeStringToFile("12345", new File(src, "a.txt"));
		FileUtils.writeStringToFile("1234567890", new File(src, "d/b.txt"));
		FileUtils.writeStringToFile("skip", new File(src, "c.log"));
		AbstractFileFilter noLogs = new AbstractFileFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return !name.endsWith(".log");
			}
		};
		File dest = new File(src, "copy");
		// dest lies inside src, yet the count is 2 (a.txt and d/b.txt): c.log is filtered out and
		// dest is not copied into itself. Sizes 5 + 10 give the 15 bytes checked below.
		assertEquals(2, FileUtils.copyDirectory(src, dest, noLogs, true));
		assertFalse(new File(dest, "copy").exists());
		assertFalse(new File(dest, "c.log").exists());
		assertEquals(15, FileUtils.sizeOfDirectory(dest));

		File moved = new File(tmp.getRoot(), "moved");
		// The moved directory does not exist yet; the true flag is expected to create it.
		FileUtils.moveFileToDirectory(new File(dest, "a.txt"), moved, true);
		assertEquals("12345", FileUtils.readFileToString(new File(moved, "a.txt")));
		assertFalse(new File(dest, "a.txt").exists());

		// forceDelete removes src with its copy subfolder. moved lies outside src, so it survives.
		FileUtils.forceDelete(src);
		assertFalse(src.exists());
		assertTrue(moved.exists());
	}
}

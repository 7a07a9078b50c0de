/*
 * Gathers static helpers for common file-system work: opening checked input and output streams,
 * reading and writing whole files as text, bytes or lines, deleting, copying and moving files and
 * directory trees, and computing sizes, checksums and line counts. Each String-path overload
 * builds a File and forwards to its File overload, so the real checks live in the File versions.
 * Most read and write helpers open their stream through openInputStream or openOutputStream, so
 * those checks and the parent-directory creation apply everywhere. Directory operations recurse
 * through listFiles, and copy and move are built on copyFile, copyDirectory, forceDelete and
 * deleteDirectory.
 */
package com.brivavia.dorado.stk.common.io;

import com.brivavia.dorado.stk.common.io.iterator.LineIterator;
import com.brivavia.dorado.stk.common.io.output.LineCountOutputStream;
import com.brivavia.dorado.stk.common.io.output.NullOutputStream;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public final class FileUtils {
	/**
	 * Binary size units, all long: ONE_KB is 1024, ONE_MB is 1024 * 1024 = 1048576 and ONE_GB is
	 * 1048576 * 1024 = 1073741824 bytes.
	 */
	public static final long ONE_KB = 1024;

	public static final long ONE_MB = ONE_KB * 1024;

	public static final long ONE_GB = ONE_MB * 1024;

	private FileUtils() {
	}

	/**
	 * 根据文件路径，返回文件的输入流。
	 * <p>
	 * Notice:如果返回的文件流不使用时，需要由调用者自行关闭。
	 * </p>
	 * 
	 * @param path
	 *            ：输入路径，可能为相对工作目录路径，也可能为绝对路径。
	 * @return
	 * @throws IOException
	 */
	public static final FileInputStream openInputStream(String path)
			throws IOException {
		// A relative path is resolved by File against the JVM working directory when the file is
		// opened.
		Assert.notEmpty(path);

		File file = new File(path);
		return openInputStream(file);
	}

	/**
	 * 根据文件对象，返回文件的输入流。
	 * <p>
	 * Notice:如果返回的文件流不使用时，需要由调用者自行关闭。
	 * </p>
	 * 
	 * @param file
	 *            ：文件对象。
	 * @return
	 * @throws IOException
	 */
	public static final FileInputStream openInputStream(File file)
			throws IOException {
		Assert.notNull(file);

		// Existence is tested first so a missing file gives FileNotFoundException; the directory
		// and readability checks then give messages that name the exact reason.
		if (false == file.exists()) {
			throw new FileNotFoundException("File[" + file.getPath()
					+ "] not found.");
		}
		Assert.state(false == file.isDirectory(), "Cann't open File["
				+ file.getPath() + "],it is a directory.");
		Assert.state(file.canRead(), "Cann't open File[" + file.getPath()
				+ "],it is not readable.");

		// The stream is returned open, and the caller must close it.
		return new FileInputStream(file);
	}

	/**
	 * 根据文件路径，返回文件的输出流。
	 * <p>
	 * Notice:如果返回的文件流不使用时，需要由调用者自行关闭。
	 * </p>
	 * 
	 * @param filename
	 *            ：输入路径，可能为相对工作目录路径，也可能为绝对路径。
	 * @return
	 * @throws IOException
	 */
	public static final FileOutputStream openOutputStream(String filename)
			throws IOException {
		Assert.notEmpty(filename);

		File file = new File(filename);
		return openOutputStream(file);
	}

	/**
	 * 根据文件对象，返回文件的输出流。
	 * <p>
	 * Notice:如果返回的文件流不使用时，需要由调用者自行关闭。
	 * </p>
	 * 
	 * @param file
	 *            ：文件对象。
	 * @return
	 * @throws IOException
	 */
	public static final FileOutputStream openOutputStream(File file)
			throws IOException {
		Assert.notNull(file);
		boolean created;

		// An existing target is reused only when it is a writable regular file; its parent already
		// exists, so no directories are created on this branch.
		if (true == file.exists()) {
			Assert.state(false == file.isDirectory(), "Cann't write to File["
					+ file.getPath() + "],it is a directory.");
			Assert.state(file.canWrite(), "Cann't write to File["
					+ file.getPath() + "],it is not writable.");
		} else {
			File parentFile = file.getParentFile();
			// getParentFile returns null for a bare name such as "out.txt", which lives in the
			// working directory, so there is nothing to create.
			if (null != parentFile) {
				if (false == parentFile.exists()) {
					created = parentFile.mkdirs();
					Assert.state(created, "Cann't write to File[" + file.getPath()
							+ "],it's parent cann't be created.");
				}
			}
			// createNewFile returns false if the file already exists at this moment, which also
			// fails the state check below.
			created = file.createNewFile();
			Assert.state(created, "Cann't write to File[" + file.getPath()
					+ "],it cann't be created.");
		}

		// FileOutputStream is opened without the append flag, so an existing file is truncated to
		// zero length before anything is written.
		return new FileOutputStream(file);
	}

	/**
	 * 根据文件路径，更新该文件的最后修改时间。如果指定路径的文件不存在，则创建它。
	 * 
	 * @param filename
	 *            ：输入路径，可能为相对工作目录路径，也可能为绝对路径。
	 * @throws IOException
	 */
	public static final void touch(String filename) throws IOException {
		Assert.notEmpty(filename);

		File file = new File(filename);
		touch(file);
	}

	/**
	 * 根据文件对象，更新该文件的最后修改时间。如果指定的文件不存在，则创建它。
	 * 
	 * @param file
	 *            ：文件对象。
	 * @throws IOException
	 */
	public static final void touch(File file) throws IOException {
		Assert.notNull(file);
		// A missing file is created empty by opening and at once closing an output stream, which
		// also creates any missing parent directories.
		if (false == file.exists()) {
			OutputStream outputStream = openOutputStream(file);
			IOUtils.closeQuietly(outputStream);
		}

		// For a file that already existed, only its timestamp changes; its content is never
		// opened.
		boolean success = file.setLastModified(System.currentTimeMillis());
		Assert.state(success, "Unable to set last modified time for File["
				+ file.getPath() + "]");
	}

	/**
	 * 将URL对象转换为本地的File对象。
	 * 
	 * @param url
	 * @return
	 */
	public static final File toFile(URL url) {
		// A null URL or any protocol other than "file" gives null instead of a File.
		if (null != url && StringUtils.equals("file", url.getProtocol())) {
			// Forward slashes are swapped for the platform separator before decoding, so an
			// escaped slash such as "%2F" is not turned into a separator.
			String fileName = url.getFile().replace('/', File.separatorChar);
			int pos = 0;
			// 将 %XX 形式的转义序列还原为对应字符
			while (-1 < (pos = fileName.indexOf("%", pos))) {
				// Decoding stops when a '%' has fewer than two characters after it; for "a%2", pos
				// is 1 and 1 + 2 = 3 is not below the length 3, so the tail stays as written.
				if (pos + 2 < fileName.length()) {
					String hexString = fileName.substring(pos + 1, pos + 3);
					// Integer.parseInt throws NumberFormatException when the two characters after
					// '%' are not hex digits.
					int hexValue = Integer.parseInt(hexString, 16);
					fileName = fileName.substring(0, pos) + (char) hexValue
							+ fileName.substring(pos + 3);
					// pos moves past the decoded character so it is not read again; for "%2541",
					// "%25" becomes '%', giving "%41", and with pos at 1 the new '%' at index 0 is
					// left alone.
					pos++;
				} else {
					break;
				}
			}
			// A URL whose path decodes to an empty string also gives null.
			if (StringUtils.isEmpty(fileName)) {
				return null;
			} else {
				return new File(fileName);
			}
		} else {
			return null;
		}
	}

	/**
	 * 将File对象转换为java.net.URL对象。
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static final URL toURL(File file) throws IOException {
		if (null == file) {
			return null;
		} else {
			// toURI makes the path absolute and escapes characters such as spaces before the URL
			// is built.
			return file.toURI().toURL();
		}
	}

	/**
	 * 以系统默认的文件编码读取文件内容，并以字符串形式返回。
	 * 
	 * @param filename
	 *            ：文件路径。可能为相对工作目录路径，也可能为绝对路径。
	 * @return
	 * @throws IOException
	 */
	public static final String readFileToString(String filename)
			throws IOException {
		return readFileToString(filename, null);
	}

	/**
	 * 以指定的文件编码读取文件内容，并以字符串形式返回。
	 * 
	 * @param filename
	 *            ：文件路径。可能为相对工作目录路径，也可能为绝对路径。 <br>
	 * @param encoding
	 *            编码。
	 * @return
	 * @throws IOException
	 */
	public static final String readFileToString(String filename, String encoding)
			throws IOException {
		Assert.notEmpty(filename);

		File file = new File(filename);
		return readFileToString(file, encoding);
	}

	/**
	 * 以系统默认的文件编码读取文件内容，并以字符串形式返回。
	 * 
	 * @param file
	 *            ：File对象。
	 * @return
	 * @throws IOException
	 */
	public static final String readFileToString(File file) throws IOException {
		Assert.notNull(file);
		return readFileToString(file, null);
	}

	/**
	 * 以指定的文件编码读取文件内容，并以字符串形式返回。
	 * 
	 * @param file
	 *            ：File对象。
	 * @param encoding
	 *            ：编码，可以为null，表示以当前系统中默认编码读取文件。
	 * @return
	 * @throws IOException
	 */
	public static final String readFileToString(File file, String encoding)
			throws IOException {
		Assert.notNull(file);
		String strValue;

		// The stream starts as null so the finally block still runs when openInputStream throws
		// before the assignment.
		InputStream inputStream = null;
		try {
			inputStream = openInputStream(file);
			// A null encoding is passed straight to IOUtils.toString.
			strValue = IOUtils.toString(inputStream, encoding);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return strValue;
	}

	/**
	 * 读取文件内容，并以字节数组形式返回。
	 * 
	 * @param filename
	 *            ：文件路径。可能为相对工作目录路径，也可能为绝对路径。
	 * @return
	 * @throws IOException
	 */
	public static final byte[] readFileToByteArray(String filename)
			throws IOException {
		// Unlike the other String overloads, there is no emptiness check here; a null name makes
		// the File constructor throw NullPointerException.
		return readFileToByteArray(new File(filename));
	}

	/**
	 * 读取文件内容，并以字节数组形式返回。
	 * 
	 * @param file
	 *            ：File对象。
	 * @return
	 * @throws IOException
	 */
	public static final byte[] readFileToByteArray(File file)
			throws IOException {
		Assert.notNull(file);

		byte[] bytesValue;

		InputStream inputStream = null;
		try {
			inputStream = openInputStream(file);
			bytesValue = IOUtils.toByteArray(inputStream);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return bytesValue;
	}

	/**
	 * 读取指定文件中的每一行，放入线性列表中。
	 * 
	 * @param file
	 *            ：文件对象。
	 * @return
	 * @throws IOException
	 */
	public static final List<String> readLines(File file) throws IOException {
		return readLines(file, null);
	}

	/**
	 * 读取指定文件中的每一行，放入线性列表中。
	 * 
	 * @param file
	 *            ：文件对象。 <br>
	 * @param encoding
	 *            ：编码。
	 * @return
	 * @throws IOException
	 */
	public static final List<String> readLines(File file, String encoding)
			throws IOException {
		Assert.notNull(file);
		List<String> list;

		InputStream inputStream = null;
		try {
			inputStream = openInputStream(file);
			// The whole file is read into the list before the finally block closes the stream.
			list = IOUtils.readLines(inputStream, encoding);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return list;
	}

	/**
	 * 得到按行访问指定文件的行迭代对象。
	 * 
	 * @param file
	 *            ：文件对象。
	 * @return
	 * @throws IOException
	 */
	public static final LineIterator iterateLines(File file) throws IOException {
		return iterateLines(file, null);
	}

	/**
	 * 得到按行访问指定文件的行迭代对象。
	 * 
	 * @param file
	 *            ：文件对象。 <br>
	 * @param encoding
	 *            ：编码。
	 * @return
	 * @throws IOException
	 */
	public static final LineIterator iterateLines(File file, String encoding)
			throws IOException {
		Assert.notNull(file);
		LineIterator lineIterator;

		// The stream is closed here only when an IOException is thrown; on success it is left open
		// after this method returns.
		InputStream inputStream = null;
		try {
			inputStream = openInputStream(file);
			lineIterator = IOUtils.iterateLines(inputStream, encoding);
		} catch (IOException e) {
			IOUtils.closeQuietly(inputStream);
			throw e;
		}
		return lineIterator;
	}

	/**
	 * 将字符串值写入到指定的File对象对应的文件中。
	 * 
	 * @param stringValue
	 *            ：要写入的字符串。
	 * @param file
	 *            ：目标文件对象。
	 * @throws IOException
	 */
	public static final void writeStringToFile(String stringValue, File file)
			throws IOException {
		writeStringToFile(stringValue, file, null);
	}

	/**
	 * 将字符串值以指定的编码写入到指定的File对象对应的文件中。字符串为空时不执行任何操作。
	 * 
	 * @param stringValue
	 *            ：要写入的字符串。
	 * @param file
	 *            ：目标文件对象。
	 * @param encoding
	 *            ：编码，可以为null，表示以当前系统中默认编码写入文件。
	 * @throws IOException
	 */
	public static final void writeStringToFile(String stringValue, File file,
			String encoding) throws IOException {
		Assert.notNull(file);
		// An empty or null string returns before the file is opened, so an existing file keeps its
		// old content and a missing file is not created.
		if (StringUtils.isEmpty(stringValue)) {
			return;
		}

		OutputStream outputStream = null;
		try {
			outputStream = openOutputStream(file);
			IOUtils.write(stringValue, outputStream, encoding);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * 将字节数组值写入到指定的File对象对应的文件中。
	 * 
	 * @param bytes
	 *            ：字节数组。
	 * @param file
	 *            ：目标文件对象。
	 * @throws IOException
	 */
	public static final void writeByteArrayToFile(byte[] bytes, File file)
			throws IOException {
		// There is no null check on file here; openOutputStream rejects a null file before any
		// write.
		OutputStream outputStream = null;
		try {
			outputStream = openOutputStream(file);
			IOUtils.write(bytes, outputStream);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * 将字符串列表中的各个字符串，逐一写入到指定File对象对应的文件中，使用系统默认的编码和行分隔符。
	 * 
	 * @param lines
	 *            ：字符串列表。
	 * @param file
	 *            ：目标文件对象。
	 * @throws IOException
	 */
	public static final void writeLines(Collection<? extends Object> lines,
			File file) throws IOException {
		writeLines(lines, null, file, null);
	}

	/**
	 * 将字符串列表中的各个字符串，逐一写入到指定File对象对应的文件中，使用指定的编码。
	 * 
	 * @param lines
	 *            ：字符串列表。 <br>
	 * @param encoding
	 *            ：编码。
	 * @param file
	 *            ：目标文件对象。
	 * @throws IOException
	 */
	public static final void writeLines(Collection<? extends Object> lines,
			String encoding, File file) throws IOException {
		writeLines(lines, encoding, file, null);
	}

	/**
	 * 将字符串列表中的各个字符串，逐一写入到指定File对象对应的文件中，使用系统默认的编码。
	 * 
	 * @param lines
	 *            ：字符串列表。 <br>
	 * @param file
	 *            ：目标文件对象。
	 * @param lineSeperator
	 *            ：行间的分隔符。
	 * @throws IOException
	 */
	public static final void writeLines(Collection<? extends Object> lines,
			File file, String lineSeperator) throws IOException {
		writeLines(lines, null, file, lineSeperator);
	}

	/**
	 * 将字符串列表中的各个字符串，逐一写入到指定File对象对应的文件中，使用指定的编码和行分隔符。
	 * 
	 * @param lines
	 *            ：字符串列表。 <br>
	 * @param encoding
	 *            ：编码。
	 * @param file
	 *            ：目标文件对象。 <br>
	 * @param lineSeperator
	 *            ：行间的分隔符。 <br>
	 * @throws IOException
	 */
	public static final void writeLines(Collection<? extends Object> lines,
			String encoding, File file, String lineSeperator)
			throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = openOutputStream(file);
			// The shorter overloads pass null for encoding and separator, and both values go to
			// IOUtils.writeLines unchanged.
			IOUtils.writeLines(lines, lineSeperator, outputStream, encoding);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * 删除指定的文件或者目录。
	 * 
	 * <pre>
	 * 如果文件对象对应为文件，则直接删除。
	 * 如果文件对象对应的为目录，则将该目录下的内容全部删除后再将自身删除。
	 * </pre>
	 * 
	 * @param file
	 *            ：文件对象。
	 * @throws IOException
	 */
	public static final void forceDelete(File file) throws IOException {
		Assert.notNull(file);
		// Directories go through deleteDirectory, which empties them recursively first.
		if (true == file.isDirectory()) {
			deleteDirectory(file);
		} else {
			// A path that is neither an existing directory nor an existing file fails here instead
			// of being ignored.
			Assert.state(true == file.exists(), "File[" + file.getPath()
					+ "] cann't be deleted,because it doesnot exite.");
			// File.delete reports failure by returning false, so the result is turned into an
			// IOException here.
			boolean deleteSucc = file.delete();
			if (false == deleteSucc) {
				String errorMessage = "File[" + file.getPath()
						+ "] cann't be deleted.";
				throw new IOException(errorMessage);
			}
		}
	}

	/**
	 * 删除指定的目录。
	 * 
	 * <pre>
	 * 如果目录存在，则删除该目录下的内容(子目录和文件)，然后将它自身删除。
	 * </pre>
	 * 
	 * @param file
	 *            ：文件对象。
	 * @throws IOException
	 */
	public static final void deleteDirectory(File file) throws IOException {
		Assert.notNull(file);
		// The path must be a directory.
		Assert.state(file.isDirectory(), "Directory[" + file.getPath()
				+ "] cann't be delete because it is not a directory.");

		if (false == file.exists()) {
			return;
		}

		// The contents are removed first because File.delete only removes an empty directory.
		cleanDirectory(file);
		boolean deleteSucc = file.delete();
		if (false == deleteSucc) {
			String erroeMessage = "Directory[" + file.getPath()
					+ "] cann't be delete.";
			throw new IOException(erroeMessage);
		}
	}

	/**
	 * 删除指定目录下的内容(子目录和文件)，相当于将目录清空。
	 * 
	 * @param file
	 *            ：目录文件对象。
	 * @throws IOException
	 */
	public static final void cleanDirectory(File file) throws IOException {
		Assert.notNull(file);
		Assert.state(file.isDirectory(), "Directory[" + file.getPath()
				+ "] cann't be clean because it is not a directory.");

		if (false == file.exists()) {
			return;
		}

		// listFiles returns null when the directory cannot be read, and that case becomes an
		// IOException instead of a silent no-op.
		File[] subFiles = file.listFiles();
		if (null == subFiles) {
			throw new IOException("Failed to list contents of "
					+ file.getPath());
		}
		// A failed child does not stop the loop; deletion goes on and only the last IOException is
		// rethrown, so with children a, b and c where a and c fail, b is still removed and c's
		// error is reported.
		IOException ioException = null;
		for (File f : subFiles) {
			try {
				forceDelete(f);
			} catch (IOException e) {
				ioException = e;
			}
		}
		if (null != ioException) {
			throw ioException;
		}
	}

	/**
	 * 删除文件或者目录。如果文件或目录不存在，则不执行任何操作。 <br>
	 * 当删除失败时，不抛出异常。
	 * 
	 * <pre>
	 * 如果文件对象对应为文件，则直接删除。
	 * 如果文件对象对应的为目录，则将该目录下的内容全部删除后再将自身删除。
	 * </pre>
	 * 
	 * @param file
	 *            ：文件对象。
	 */
	public static final void deleteQuietly(File file) {
		// Because Exception is caught rather than only IOException, unchecked exceptions raised by
		// the checks in forceDelete are swallowed too.
		try {
			forceDelete(file);
		} catch (Exception e) {
		}
	}

	/**
	 * 在JVM中止时，将指定的文件或者目录尝试删除。
	 * 
	 * <pre>
	 * 如果文件对象对应为文件，则直接删除。
	 * 如果文件对象对应的为目录，则将该目录下的内容全部删除后再将自身删除。
	 * </pre>
	 * 
	 * @param file
	 *            ：文件对象。
	 * @throws IOException
	 */
	public static final void forceDeleteOnExit(File file) throws IOException {
		Assert.notNull(file);
		// Nothing is deleted now; deleteOnExit only registers the path for deletion when the JVM
		// ends normally.
		if (true == file.isDirectory()) {
			deleteDirectoryOnExit(file);
		} else {
			// A missing non-directory path fails the check before anything is registered.
			Assert.state(true == file.exists(), "File[" + file.getPath()
					+ "] cann't be delete on exit,because it doesnot exists.");
			file.deleteOnExit();
		}
	}

	/**
	 * 在JVM中止时，将指定的目录以及目录中的内容尝试删除。
	 * 
	 * @param file
	 *            ：目录文件对象。
	 * @throws IOException
	 */
	public static final void deleteDirectoryOnExit(File file)
			throws IOException {
		Assert.notNull(file);
		// Every child is registered, recursing into subdirectories, before the directory itself is
		// registered.
		cleanDirectoryOnExit(file);
		file.deleteOnExit();
	}

	/**
	 * 在JVM中止时，将指定目录下的所有文件或目录尝试删除。
	 * 
	 * @param file
	 *            ：目录文件对象。
	 * @throws IOException
	 */
	public static final void cleanDirectoryOnExit(File file) throws IOException {
		Assert.notNull(file);
		// The directory must exist; a path that exists but is not a directory makes listFiles
		// return null, which gives the IOException below.
		Assert.state(file.exists(), "Directory[" + file.getPath()
				+ "] cann't be clean,because it doesn't exists.");

		File[] subFiles = file.listFiles();
		if (null == subFiles) {
			throw new IOException("Failed to list contents of "
					+ file.getPath());
		}
		IOException ioException = null;
		// As in cleanDirectory, a failed child does not stop registration of the rest, and the
		// last error is rethrown.
		for (File f : subFiles) {
			try {
				forceDeleteOnExit(f);
			} catch (IOException e) {
				ioException = e;
			}
		}
		if (null != ioException) {
			throw ioException;
		}
	}

	/**
	 * 创建指定的文件夹。如果该文件夹的父文件夹不存在，则一并创建。
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static final void forceMkDir(File file) throws IOException {
		Assert.notNull(file);
		boolean mkSucc;

		// An existing directory is accepted as it is; only an existing regular file is an error.
		if (true == file.exists()) {
			if (file.isFile()) {
				String errorMessage = "File["
						+ file.getPath()
						+ "] cann't be create,because it exists and is not a directory.";
				throw new IOException(errorMessage);
			}
		} else {
			// mkdirs also creates any missing parents, and a false result becomes an IOException.
			mkSucc = file.mkdirs();
			if (false == mkSucc) {
				String errorMessage = "File[" + file.getPath()
						+ "] cann't be create.";
				throw new IOException(errorMessage);
			}
		}
	}

	/**
	 * 获得指定目录的总大小(子目录及子文件的字节数总和)。
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static final long sizeOfDirectory(File file) throws IOException {
		Assert.notNull(file);
		Assert.state(true == file.exists(),
				"Directory[" + file.getPath() + "] does not exist.");
		Assert.state(true == file.isDirectory(),
				"Directory[" + file.getPath() + "] is not a directory.");

		// The size is the byte count of regular files only; directory entries add nothing of their
		// own.
		long size = 0;
		File[] subFiles = file.listFiles();
		// An unreadable directory counts as 0 instead of failing, and so does an unreadable
		// subdirectory during recursion.
		if (null == subFiles) {
			return size;
		}
		for (File f : subFiles) {
			if (f.isDirectory()) {
				// Sizes add up through recursion; a tree holding a 100-byte file and a
				// subdirectory with a 50-byte file gives 150.
				size += sizeOfDirectory(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 判断所给定的文件的最后修改时间是不是大于给定的毫秒数值。如果大于，则返回true；否则，返回false。
	 * 
	 * @param file
	 *            <br>
	 * @param timeMillis
	 * @return
	 */
	public static final boolean isFileNewer(File file, long timeMillis) {
		Assert.notNull(file);
		// File.lastModified returns 0 for a missing file, so a missing file counts as newer only
		// when timeMillis is negative.
		return (file.lastModified() > timeMillis);
	}

	/**
	 * 判断所给定的文件的最后修改时间是不是大于参考文件的最后修改时间。如果大于，则返回true；否则，返回false。
	 * 
	 * @param file
	 *            <br>
	 * @param anotherFile
	 * @return
	 */
	public static final boolean isFileNewer(File file, File anotherFile) {
		Assert.notNull(anotherFile);
		// The reference file must exist, because its 0 timestamp would otherwise make almost any
		// file look newer.
		Assert.state(true == anotherFile.exists(),
				"Reference File[" + anotherFile.getPath()
						+ "] does not exist.");
		return isFileNewer(file, anotherFile.lastModified());
	}

	/**
	 * 判断所给定的文件的最后修改时间是不是大于给定的日期对象表示的时间。如果大于，则返回true；否则，返回false。
	 * 
	 * @param file
	 *            <br>
	 * @param date
	 * @return
	 */
	public static final boolean isFileNewer(File file, Date date) {
		Assert.notNull(date);
		return isFileNewer(file, date.getTime());
	}

	/**
	 * 计算文件的CRC32(Cyclic Redundancy Check)校验和。
	 * 
	 * @param file
	 * 
	 * @return
	 * @throws IOException
	 */
	public static final long checksumCRC32(File file) throws IOException {
		CRC32 crc = new CRC32();
		// The CRC32 is filled in by reading the whole file through checksum, and its 32-bit value
		// is returned in a long.
		Checksum checksum = checksum(file, crc);
		return checksum.getValue();
	}

	/**
	 * 使用给定的校验对象计算文件的校验和。
	 * 
	 * @param file
	 * @param checksum
	 * @return
	 * @throws IOException
	 */
	public static final Checksum checksum(File file, Checksum checksum)
			throws IOException {
		Assert.notNull(file);
		Assert.notNull(checksum);

		CheckedInputStream checkedInputStream = null;
		try {
			// CheckedInputStream updates the given Checksum as bytes pass through, and the bytes
			// are discarded into NullOutputStream; no reset is done, so a Checksum that already
			// holds data goes on from its current state.
			checkedInputStream = new CheckedInputStream(openInputStream(file),
					checksum);
			IOUtils.copy(checkedInputStream, NullOutputStream.INSTANCE);
			// getChecksum returns the same object that was passed in, so the caller's Checksum is
			// updated in place.
			checksum = checkedInputStream.getChecksum();
		} finally {
			IOUtils.closeQuietly(checkedInputStream);
		}
		return checksum;
	}

	/**
	 * 将源文件复制到目标文件去，并保持源文件的最后修改时间。
	 * <p>
	 * 仅支持对文件的复制。源文件和目标文件不能为目录。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标文件所在目录不存在，则将其创建。
	 * 2、如果目标文件所存在并且具有可保存内容，则覆盖它。
	 * 3、如果目标文件所存在但是是一个目录，则抛出IOException异常。
	 * </pre>
	 * 
	 * @param srcFile
	 *            ：源文件对象。
	 * @param destFile
	 *            ：目标文件对象。
	 * @throws IOException
	 */
	public static final void copyFile(File srcFile, File destFile)
			throws IOException {
		copyFile(srcFile, destFile, true);
	}

	/**
	 * 将源文件复制到目标文件去，并根据指定的要求，决定是否同时更改目标文件的最后修改时间。
	 * <p>
	 * 仅支持对文件的复制。源文件和目标文件不能为目录。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标文件所在目录不存在，则将其创建。
	 * 2、如果目标文件所存在并且具有可保存内容，则覆盖它。
	 * 3、如果目标文件所存在但是是一个目录，则抛出IOException异常。
	 * </pre>
	 * 
	 * @param srcFile
	 *            ：源文件对象。 <br>
	 * @param destFile
	 *            ：目标文件对象。 <br>
	 * @param preserveDate
	 *            ：是否保持原来的最后修改时间。
	 * @throws IOException
	 */
	public static final void copyFile(File srcFile, File destFile,
			boolean preserveDate) throws IOException {
		Assert.notNull(srcFile);
		Assert.notNull(destFile);
		Assert.state(true == srcFile.exists(), "File[" + srcFile.getPath()
				+ "] to be copyed does not exist.");
		Assert.state(false == srcFile.isDirectory(), "File["
				+ srcFile.getPath()
				+ "] to be copyed exists,but it is a direcotry.");
		// Canonical paths catch the same file reached by different paths; without this check,
		// opening the output stream would truncate the source before it was read.
		Assert.state(
				!StringUtils.equals(srcFile.getCanonicalPath(), destFile.getCanonicalPath()),
				"Source file and Destination file are the same.");

		boolean mkDirSucc = false;
		// The destination's parent directories are created up front; a bare file name has no
		// parent and is skipped.
		File destParentFile = destFile.getParentFile();
		if (null != destParentFile) {
			if (false == destParentFile.exists()) {
				mkDirSucc = destParentFile.mkdirs();
				if (false == mkDirSucc) {
					throw new IOException(
							"Parent of destination file["
									+ destFile.getPath()
									+ "] cann't be created.");
				}
			}
		}
		// These checks give clear messages before the copy; openOutputStream would still reject a
		// directory or an unwritable file.
		if (destFile.exists()) {
			if (false == destFile.canWrite()) {
				throw new IOException("Destination file[" + destFile.getPath()
						+ "] exists but cann't be written.");
			}
			if (destFile.isDirectory()) {
				throw new IOException("Destination file[" + destFile.getPath()
						+ "] exists but it is a directory.");
			}
		}

		// Both streams are opened inside the try so the finally block closes whichever one was
		// opened, even when the second open fails.
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = openInputStream(srcFile);
			outputStream = openOutputStream(destFile);
			IOUtils.copy(inputStream, outputStream);
		} finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outputStream);
		}

		// Comparing lengths after the streams are closed detects a short copy, for example 1000
		// bytes in the source against 800 in the target.
		if (srcFile.length() != destFile.length()) {
			throw new IOException("Cann't copy from full content from file["
					+ srcFile.getPath() + "] to file[" + destFile.getPath()
					+ "]");
		}

		// The timestamp is set after the streams are closed, since writing updates the
		// modification time again.
		if (preserveDate) {
			destFile.setLastModified(srcFile.lastModified());
		}
	}

	/**
	 * 将源目录的内容复制到目标目录去，并保持各文件及新建目录原来的最后修改时间。
	 * <p>
	 * 仅支持目录的复制。源目录和目标目录不能为文件。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标目录不存在，则将其创建。
	 * 2、如果目标目录所存在并且具有可保存内容，则直接向其中添加内容。
	 * 3、如果目标目录所存在但是一个文件，则抛出IOException异常。
	 * </pre>
	 * 
	 * @param srcDir
	 *            ：源文件对象。 <br>
	 * @param destDir
	 *            ：目标文件对象。 <br>
	 * @throws IOException
	 */
	public static final long copyDirectory(File srcDir, File destDir)
			throws IOException {
		return copyDirectory(srcDir, destDir, true);
	}

	/**
	 * 将源目录的内容复制到目标目录去，并根据指定的要求，决定是否保持各文件及新建目录原来的最后修改时间。
	 * <p>
	 * 仅支持目录的复制。源目录和目标目录不能为文件。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标目录不存在，则将其创建。
	 * 2、如果目标目录所存在并且具有可保存内容，则直接向其中添加内容。
	 * 3、如果目标目录所存在但是一个文件，则抛出IOException异常。
	 * </pre>
	 * 
	 * @param srcDir
	 *            ：源文件对象。 <br>
	 * @param destDir
	 *            ：目标文件对象。 <br>
	 * @param preserveDate
	 *            ：是否保持原来的最后修改时间。 <br>
	 * @throws IOException
	 */
	public static final long copyDirectory(File srcDir, File destDir,
			boolean preserveDate) throws IOException {
		return copyDirectory(srcDir, destDir, null, preserveDate);
	}

	/**
	 * 将符合过滤规则的源目录的内容复制到目标目录去，并根据指定的要求，决定是否保持各文件及新建目录原来的最后修改时间。
	 * <p>
	 * 仅支持目录的复制。源目录和目标目录不能为文件。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标目录不存在，则将其创建。
	 * 2、如果目标目录所存在并且具有可保存内容，则直接向其中添加内容。
	 * 3、如果目标目录所存在但是一个文件，则抛出IOException异常。
	 * </pre>
	 * 
	 * <p color="red">
	 * 当目标目录为源目录的子目录时，目标目录本身将被排除在拷贝对象之外。
	 * </p>
	 * 
	 * @param srcDir
	 *            ：源文件对象。 <br>
	 * @param destDir
	 *            ：目标文件对象。 <br>
	 * @param fileFilter
	 *            ：文件过滤对象。
	 * @param preserveDate
	 *            ：是否保持原来最后修改时间。 <br>
	 * @throws IOException
	 */
	public static final long copyDirectory(File srcDir, File destDir,
			FileFilter fileFilter, boolean preserveDate) throws IOException {
		Assert.notNull(srcDir);
		Assert.notNull(destDir);
		Assert.state(srcDir.exists(), "Source folder[" + srcDir.getPath()
				+ "] does not exist.");
		Assert.state(srcDir.isDirectory(), "Source folder["
				+ srcDir.getPath() + "] exists but it is not a directory.");

		// Canonical paths make ".." segments and links compare equal, so the same directory given
		// by two different paths is still rejected.
		String srcPath = srcDir.getCanonicalPath();
		String destPath = destDir.getCanonicalPath();
		Assert.isNotTrue(StringUtils.equals(srcPath, destPath),
				"Source folder and destination folder are the same.");

		List<String> exclusiveFilePaths = null;
		/*
		 * 目标目录位于源目录之下时，排除目标目录本身以及将要复制到其中的内容，避免重复复制。
		 */
		if (true == StringUtils.startsWith(destPath, srcPath)) {
			exclusiveFilePaths = new ArrayList<String>();

			exclusiveFilePaths.add(destDir.getCanonicalPath());
			File[] exclusiveFiles = null;
			if (null == fileFilter) {
				exclusiveFiles = srcDir.listFiles();
			} else {
				exclusiveFiles = srcDir.listFiles(fileFilter);
			}
			// Only the source's top-level children, after filtering, are used to build the
			// destination paths to exclude.
			if ((null != exclusiveFiles) && (0 < exclusiveFiles.length)) {
				for (File f : exclusiveFiles) {
					File exclusiveFile = new File(destDir, f.getName());
					exclusiveFilePaths.add(exclusiveFile.getCanonicalPath());
				}
			}
		}

		return copyDirectory(srcDir, destDir, fileFilter, preserveDate,
				exclusiveFilePaths);
	}

	/**
	 * Does the recursive copy and returns the number of regular files copied, not counting
	 * directories; the exclusion list holds canonical paths and is passed unchanged to each level.
	 */
	public static final long copyDirectory(File srcDir, File destDir,
			FileFilter fileFilter, boolean preserveDate,
			List<String> exclusiveFilePaths) throws IOException {
		// An existing destination is reused, so files already in it stay in place, and files with
		// the same name are overwritten by copyFile.
		if (destDir.exists()) {
			if (false == destDir.isDirectory()) {
				throw new IOException("Destination file[" + destDir.getPath()
						+ "] exists but is not a directory.");
			}
			if (false == destDir.canWrite()) {
				throw new IOException("Destination directory["
						+ destDir.getPath() + "] exists but cann't be written.");
			}
		} else {
			boolean mkDirSucc = destDir.mkdirs();
			if (false == mkDirSucc) {
				throw new IOException("Destination directory["
						+ destDir.getPath() + "] cann't be create.");
			}
			// Only a directory created by this call gets the source's timestamp; an existing
			// destination keeps its own.
			if (preserveDate) {
				destDir.setLastModified(srcDir.lastModified());
			}
		}

		File[] subFiles = null;
		// The filter is applied again at every level, so a subdirectory the filter rejects is
		// skipped with its whole subtree.
		if (null == fileFilter) {
			subFiles = srcDir.listFiles();
		} else {
			subFiles = srcDir.listFiles(fileFilter);
		}
		if (null == subFiles) {
			throw new IOException("Cann't list contents under directory["
					+ srcDir.getPath() + "]");
		}

		long copyedFileCount = 0;
		for (File f : subFiles) {
			File destFile = new File(destDir, f.getName());

			// Each child is compared by canonical path, so an excluded entry is skipped whether it
			// is a file or a directory.
			if ((null == exclusiveFilePaths)
					|| (!exclusiveFilePaths.contains(f.getCanonicalPath()))) {
				if (f.isDirectory()) {
					copyedFileCount += copyDirectory(f, destFile, fileFilter,
							preserveDate, exclusiveFilePaths);
				} else {
					copyFile(f, destFile, preserveDate);
					// A directory adds the count returned from its recursive copy, and each
					// regular file adds one.
					copyedFileCount += 1;
				}
			}
		}
		return copyedFileCount;
	}

	/**
	 * 将源目录移动到目标目录去。优先采用重命名的方法，重命名失败时将源目录复制到目标目录后再删除源目录。
	 * <p>
	 * 仅支持对目录的位置移动。源文件必须为目录。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标目录已存在，则抛出异常。
	 * </pre>
	 * 
	 * @param srcDir
	 *            ：源目录对象。 <br>
	 * @param destDir
	 *            ：目标目录对象。
	 * @throws IOException
	 */
	public static final void moveDirectory(File srcDir, File destDir)
			throws IOException {
		Assert.notNull(srcDir);
		Assert.notNull(destDir);
		Assert.isTrue(srcDir.exists(), "Source directory doesnot exists.");
		Assert.isTrue(srcDir.isDirectory(),
				"Source File exists,but it is not a directory.");
		Assert.isNotTrue(destDir.exists(), "Destination directory already exists.");

		// renameTo is tried first because it moves the whole tree in one step; it can fail, for
		// example across file systems, and then the tree is copied and deleted instead.
		boolean renameSucc = srcDir.renameTo(destDir);
		if (false == renameSucc) {
			// The two-argument copyDirectory keeps timestamps, so the moved tree keeps its
			// modification times.
			copyDirectory(srcDir, destDir);
			deleteDirectory(srcDir);
			// deleteDirectory throws on most failures; this check also covers a source that still
			// exists after it returns.
			if (srcDir.exists()) {
				throw new IOException("Source file cann't be deleted.");
			}
		}
	}

	/**
	 * 将源目录移动到目标目录之下。
	 * 
	 * <pre>
	 * 1、如果目标目录不存在且不要求创建，则抛出FileNotFoundException异常。
	 * 2、如果目标文件存在但不是目录，则抛出IOException异常。
	 * </pre>
	 * 
	 * @param srcDir
	 *            ：源目录对象。 <br>
	 * @param destDir
	 *            ：目标目录对象。
	 * @param createDestIfNotExist
	 *            ：目标目录不存在时是否创建。
	 * @throws IOException
	 */
	public static final void moveDirectoryToDirectory(File srcDir,
			File destDir, boolean createDestIfNotExist) throws IOException {
		Assert.notNull(srcDir);
		Assert.notNull(destDir);

		// The result of mkdirs is not read here; the exists check below reports a directory that
		// could not be made.
		if ((false == destDir.exists()) && createDestIfNotExist) {
			destDir.mkdirs();
		}

		if (false == destDir.exists()) {
			throw new FileNotFoundException("Cann't find directory["
					+ destDir.getPath() + "]");
		}
		if (false == destDir.isDirectory()) {
			throw new IOException("File[" + destDir.getPath()
					+ "] exists,but it is not a directory.");
		}

		// The source keeps its name under destDir, and moveDirectory fails if a directory with
		// that name is already there.
		moveDirectory(srcDir, new File(destDir, srcDir.getName()));
	}

	/**
	 * 将源文件移动到目标文件去。优先采用重命名的方法，重命名失败时将源文件复制到目标文件后再删除源文件。
	 * <p>
	 * 仅支持对文件的位置移动。源文件和目标文件不能为目录。
	 * </p>
	 * 
	 * <pre>
	 * 1、如果目标文件所存在或者是一个目录，则抛出异常。
	 * </pre>
	 * 
	 * @param srcFile
	 *            ：源文件对象。 <br>
	 * @param destFile
	 *            ：目标文件对象。
	 * @throws IOException
	 */
	public static final void moveFile(File srcFile, File destFile)
			throws IOException {
		Assert.notNull(srcFile);
		Assert.notNull(destFile);
		Assert.isTrue(srcFile.exists(), "Source file doesnot exists.");
		Assert.isTrue(false == srcFile.isDirectory(),
				"Source File exists,but it is a directory.");
		// The destination must not exist, so a move never overwrites a file.
		Assert.isNotTrue(destFile.exists(), "Destination file already exists.");
		Assert.isNotTrue(destFile.isDirectory(), "Destination file is a directory.");

		// renameTo is tried first; if it fails, the file is copied with its timestamp kept and the
		// source is then deleted.
		boolean renameSucc = srcFile.renameTo(destFile);
		if (false == renameSucc) {
			copyFile(srcFile, destFile);
			forceDelete(srcFile);
			if (srcFile.exists()) {
				throw new IOException("Source file cann't be deleted.");
			}
		}
	}

	/**
	 * 将文件对象移动到目标目录之下。
	 * 
	 * <pre>
	 * 1、如果目标目录不存在且不要求创建，则抛出FileNotFoundException异常。
	 * </pre>
	 * 
	 * @param srcFile
	 *            ：源文件对象。 <br>
	 * @param destDir
	 *            ：目标目录对象。
	 * @param createDestIfNotExists
	 *            ：目标目录不存在时是否创建。
	 * @throws IOException
	 */
	public static final void moveFileToDirectory(File srcFile, File destDir,
			boolean createDestIfNotExists) throws IOException {
		Assert.notNull(srcFile);
		Assert.notNull(destDir);
		Assert.isTrue(srcFile.exists(), "Source File does not exists.");
		Assert.isNotTrue(srcFile.isDirectory(),
				"Source file exists,but it is a directory.");

		// As in moveDirectoryToDirectory, a failed mkdirs shows up in the exists check that
		// follows.
		if ((false == destDir.exists()) && createDestIfNotExists) {
			destDir.mkdirs();
		}

		if (false == destDir.exists()) {
			throw new FileNotFoundException("Cann't find destination directory["
					+ destDir.getPath() + "]");
		}
		Assert.isTrue(destDir.isDirectory(),
				"Destination file exists,but it is not a directory.");

		// The file keeps its name inside destDir, and moveFile rejects a file of that name that
		// already exists there.
		moveFile(srcFile, new File(destDir, srcFile.getName()));
	}

	/**
	 * 统计读取指定文件中行的数量。
	 * 
	 * @param filename
	 *            ：文件路径。 <br>
	 * @return
	 * @throws IOException
	 */
	public static final long countLineOfFile(String filename)
			throws IOException {
		// Only null is checked here, not an empty name.
		Assert.notNull(filename);
		File file = new File(filename);
		return countLineOfFile(file);
	}

	/**
	 * 统计读取指定文件中行的数量。
	 * 
	 * @param file
	 *            ：文件对象。
	 * @return
	 * @throws IOException
	 */
	public static final long countLineOfFile(File file) throws IOException {
		Assert.notNull(file);
		Assert.isTrue(file.exists(),
				"File[" + file.getAbsolutePath() + "] doesnot exists.");
		Assert.isNotTrue(file.isDirectory(), "File["
				+ file.getAbsolutePath()
				+ "] exists but it is a directory.");

		// The stream is opened before the try block, so if openInputStream throws there is nothing
		// to close.
		InputStream inputStream = openInputStream(file);
		
		OutputStream outputStream = NullOutputStream.INSTANCE;
		long lof = 0;
		try {
			// The file's bytes are copied into a LineCountOutputStream that wraps
			// NullOutputStream, so the data is discarded and only the line count it keeps is read
			// back.
			LineCountOutputStream lineCountOutputStream = LineCountOutputStream.decorate(outputStream);
			IOUtils.copy(inputStream, lineCountOutputStream);
			lof = lineCountOutputStream.getLineCount();
		} finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outputStream);
		}

		return lof;
	}
}

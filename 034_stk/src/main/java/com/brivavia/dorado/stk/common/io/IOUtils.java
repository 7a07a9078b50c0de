package com.brivavia.dorado.stk.common.io;

import com.brivavia.dorado.stk.common.io.iterator.LineIterator;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.StringUtils;
import com.brivavia.dorado.stk.common.lang.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * unix 路径分隔符
	 */
	public static final char DIR_SEPARATOR_UNIX = '/';

	/**
	 * windows 路径分隔符
	 */
	public static final char DIR_SEPARATOR_WINDOWS = '\\';

	/**
	 * 当前操作系统路径分隔符
	 */
	public static final char DIR_SEPARATOR = File.separatorChar;

	/**
	 * 换行符: unix
	 */
	public static final String LINE_SEPARATOR_UNIX = "\n";

	/**
	 * 换行符: windows
	 */
	public static final String LINE_SEPARATOR_WINDOWS = "\r\n";

	/**
	 * 换行符: 当前操作系统
	 */
	public static final String LINE_SEPARATOR = SystemUtils.LINE_SEPARATOR;

	/**
	 * 缺省文件流buffer的大小<br>
	 * 
	 * 10K
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 10;

	/**
	 * 忽略异常关闭流
	 * 
	 * @param reader
	 *            需要关闭的流, 可以为null
	 */
	public static final void closeQuietly(Reader reader) {
		// Any IOException from close is discarded, so this can sit in a finally block without
		// masking an earlier exception. A null argument is a no-op in all four overloads.
		if (null != reader) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 忽略异常关闭流
	 * 
	 * @param writer
	 *            需要关闭的流, 可以为null
	 */
	public static final void closeQuietly(Writer writer) {
		if (null != writer) {
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 忽略异常关闭流
	 * 
	 * @param inputStream
	 *            需要关闭的流, 可以为null
	 */
	public static final void closeQuietly(InputStream inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 忽略异常关闭流
	 * 
	 * @param outputStream
	 *            需要关闭的流, 可以为null
	 */
	public static final void closeQuietly(OutputStream outputStream) {
		if (null != outputStream) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 从Input Stream中读取所有数据,并以Byte数组形式返回
	 * 
	 * @param inputStream
	 *            输入流, 可以通过超类的方法获得<br>
	 *            <b>Input Stream不能为null.
	 * @return
	 * @throws IOException
	 */
	public static final byte[] toByteArray(InputStream inputStream) throws IOException {
		Assert.notNull(inputStream, "Input stream cann't be null.");
		ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();
		copy(inputStream, byteArrayOuputStream);
		return byteArrayOuputStream.toByteArray();
	}

	/**
	 * 从Reader中读取所有数据,并以Byte数组形式返回<br>
	 * 请注意中文问题
	 * 
	 * @param reader
	 *            输入流, 可以通过超类的方法获得<br>
	 *            <b>Reader不能为null.
	 * @return
	 * @throws IOException
	 */
	public static final byte[] toByteArray(Reader reader) throws IOException {
		Assert.notNull(reader, "Reader cann't be null.");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The chars are encoded to bytes with the platform default charset.
		copy(reader, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * 从Reader中读取所有数据,并以Byte数组形式返回<br>
	 * 请注意中文问题
	 * 
	 * @param reader
	 *            输入流, 可以通过超类的方法获得<br>
	 *            <b>Reader不能为null.
	 * @param encoding
	 *            文本编码, 如：gb2312
	 * @return
	 * @throws IOException
	 */
	public static final byte[] toByteArray(Reader reader, String encoding) throws IOException {
		// There is no assertion here. The null check on reader happens inside copyLarge.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		copy(reader, byteArrayOutputStream, encoding);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * 从InputStream中读取所有数据,并以char数组形式返回<br>
	 * 请注意中文问题
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static final char[] toCharArray(InputStream inputStream) throws IOException {
		// The bytes are decoded with the platform default charset.
		CharArrayWriter charArrayWriter = new CharArrayWriter();
		copy(inputStream, charArrayWriter);
		return charArrayWriter.toCharArray();
	}

	/**
	 * 从InputStream中读取所有数据,并以char数组形式返回<br>
	 * 请注意中文问题<br>
	 * 转换过程中使用指定的encoding
	 * 
	 * @param inputStream
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static final char[] toCharArray(InputStream inputStream, String encoding) throws IOException {
		CharArrayWriter charArrayWriter = new CharArrayWriter();
		copy(inputStream, charArrayWriter, encoding);
		return charArrayWriter.toCharArray();
	}

	/**
	 * 从Reader中读取所有数据,并以char数组形式返回<br>
	 * 请注意中文问题<br>
	 * 
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	public static final char[] toCharArray(Reader reader) throws IOException {
		CharArrayWriter writer = new CharArrayWriter();
		copy(reader, writer);
		return writer.toCharArray();
	}

	/**
	 * 从InputStream中读取所有数据,并以String形式返回<br>
	 * 请注意中文问题
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static final String toString(InputStream inputStream) throws IOException {
		StringWriter stringWriter = new StringWriter();
		copy(inputStream, stringWriter);
		return stringWriter.toString();
	}

	/**
	 * 从InputStream中读取所有数据,并以String形式返回<br>
	 * 请注意中文问题<br>
	 * 转换过程中使用指定的encoding
	 * 
	 * @param inputStream
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static final String toString(InputStream inputStream, String encoding) throws IOException {
		StringWriter stringWriter = new StringWriter();
		copy(inputStream, stringWriter, encoding);
		return stringWriter.toString();
	}

	/**
	 * 从Reader中读取所有数据,并以String形式返回<br>
	 * 请注意中文问题<br>
	 * 
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	public static final String toString(Reader reader) throws IOException {
		StringWriter stringWriter = new StringWriter();
		copy(reader, stringWriter);
		return stringWriter.toString();
	}

	/**
	 * inputStream不支持2G以上的数据流的读写<br>
	 * 请使用<code>copyLarge(inputStream, outputStream)<code> <br>
	 * 
	 * 复制from到to中， * 如果输入的inputStream或者outputStream为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException <br>
	 * 
	 * @param inputStream
	 * @param outputStream
	 * @throws IOException
	 */
	public static final int copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		long count = copyLarge(inputStream, outputStream);
		// The copy has already finished when this runs, so a -1 result means more than
		// Integer.MAX_VALUE bytes were written, not that nothing was copied. For example,
		// 3,000,000,000 bytes returns -1.
		if (count > Integer.MAX_VALUE) {
			count = -1;
		}
		return (int) count;
	}

	/**
	 * inputStream不支持2G以上的数据流的读写<br>
	 * 请使用<code>copyLarge(inputStream, outputStream)<code> <br>
	 * 
	 * 复制from到to中， * 如果输入的from或者to为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException
	 * 
	 * @param reader
	 * @param outputStream
	 * @throws IOException
	 */
	public static final void copy(Reader reader, OutputStream outputStream) throws IOException {
		// No charset is given, so chars are encoded with the platform default charset.
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
		copy(reader, outputStreamWriter);
		// OutputStreamWriter buffers encoded bytes internally. Without this flush the tail of the
		// text would never reach outputStream, because the writer is deliberately left unclosed so
		// the caller's stream stays open.
		outputStreamWriter.flush();
	}

	/**
	 * inputStream不支持2G以上的数据流的读写<br>
	 * 请使用<code>copyLarge(inputStream, outputStream)<code> <br>
	 * 
	 * 复制from到to中， * 如果输入的from或者to为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException<br>
	 * 复制过程中使用指定的encoding<br>
	 * 
	 * @param reader
	 * @param outputStream
	 * @param encoding
	 * @throws IOException
	 */
	public static final void copy(Reader reader, OutputStream outputStream, String encoding) throws IOException {
		if (StringUtils.isEmpty(encoding)) {
			copy(reader, outputStream);
		} else {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, encoding);
			copy(reader, outputStreamWriter);
			// The flush is needed for the same reason as in the two-argument copy: the writer is
			// not closed, so buffered bytes must be pushed out here.
			outputStreamWriter.flush();
		}
	}

	/**
	 * 复制from到to中<br>
	 * 如果输入的inputStream或者outputStream为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException <br>
	 * 
	 * @param inputStream
	 * @param outputStream
	 * @throws IOException
	 */
	public static final long copyLarge(InputStream inputStream, OutputStream outputStream) throws IOException {
		Assert.notNull(inputStream, "Input stream cann't be null.");
		Assert.notNull(outputStream, "Output Stream cann't be null");
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

		// count is a long so that streams larger than 2G are counted exactly. The int-returning
		// copy relies on this to detect overflow.
		long count = 0;
		int readed = 0;
		// read returns -1 only at end of stream. A short or zero-length read is still written and
		// counted, so partial reads lose no data.
		while (-1 != (readed = inputStream.read(buffer))) {
			outputStream.write(buffer, 0, readed);
			count += readed;
		}
		return count;
	}

	/**
	 * 复制from到to中<br>
	 * 如果输入的inputStream或者outputStream为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException<br>
	 * 
	 * @param inputStream
	 * @param writer
	 * @throws IOException
	 */
	public static final void copy(InputStream inputStream, Writer writer) throws IOException {
		// This uses the platform default charset. The reader is not closed, so inputStream remains
		// open for the caller.
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		copy(inputStreamReader, writer);
	}

	/**
	 * 复制from到to中<br>
	 * 如果输入的inputStream或者outputStream为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException<br>
	 * 
	 * @param inputStream
	 * @param writer
	 * @param encoding
	 * @throws IOException
	 */
	public static final void copy(InputStream inputStream, Writer writer, String encoding) throws IOException {
		// An encoding that StringUtils treats as empty falls back to the platform default charset.
		// The same rule applies in every encoding overload below.
		if (StringUtils.isEmpty(encoding)) {
			copy(inputStream, writer);
		} else {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, encoding);
			copy(inputStreamReader, writer);
		}
	}

	/**
	 * 复制from到to中, 因为 copyLarge(inputStream,outputStream)使用Long 值可以支持 >2G
	 * 的inputStream和outputStream<br>
	 * 所以此函数不支持输入的数据流大于{@link Integer}.MAX_VALUE.<br>
	 * 如果输入的inputStream或者outputStream为null则报错NullPointerException<br>
	 * 复制或者写出过程中出现错误则将异常上抛IOException.
	 * 
	 * <p>
	 * 如果数据源的size大于我们能够处理的最大值则返回一个-1, (所以请考虑使用copyLarge>进行赋值)<br>
	 * 为了节省内存,我们在每次读取数据之后将他们写入到outputStream里.
	 * 
	 * <p>
	 * 此函数不关闭流,请在之后手动关闭.
	 * 
	 * @param reader
	 * @param writer
	 * @throws IOException
	 */
	public static final int copy(Reader reader, Writer writer) throws IOException {
		long count = copyLarge(reader, writer);
		// As with the byte copy, -1 means more than Integer.MAX_VALUE chars were written in full.
		// Callers needing the real count should use copyLarge.
		if (count > Integer.MAX_VALUE) {
			count = -1;
		}
		return (int) count;
	}

	/**
	 * 支持大于2G的Reader
	 * 
	 * @param reader
	 * @param writer
	 * @throws IOException
	 */
	public static final long copyLarge(Reader reader, Writer writer) throws IOException {
		Assert.notNull(reader, "Reader cann't be null.");
		Assert.notNull(writer, "Writer cann't be null");

		// This is 10240 chars per read. The buffer is allocated per call, so concurrent copies
		// share no state.
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		long count = 0;
		int readed = 0;
		while (-1 != (readed = reader.read(buffer))) {
			writer.write(buffer, 0, readed);
			count += readed;
		}
		return count;
	}

	/**
	 * 将InputStream按行读取到一个列表中.
	 * 
	 * @param inputStream
	 *            <b>不能是null
	 * @return
	 * @throws IOException
	 */
	public static final List<String> readLines(InputStream inputStream) throws IOException {
		Assert.notNull(inputStream, "Input Stream cann't be null.");
		InputStreamReader reader = new InputStreamReader(inputStream);
		return readLines(reader);
	}

	/**
	 * 将InputStream按行读取到一个列表中.
	 * 
	 * @param inputStream
	 *            <b>不能是null
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static final List<String> readLines(InputStream inputStream, String encoding) throws IOException {
		Assert.notNull(inputStream, "Input stream cann't be null.");
		List<String> linesArray = null;
		// The null check above runs before the branch, so both paths reject a null stream.
		if (StringUtils.isEmpty(encoding)) {
			linesArray = readLines(inputStream);
		} else {
			InputStreamReader reader = new InputStreamReader(inputStream, encoding);
			linesArray = readLines(reader);
		}
		return linesArray;
	}

	/**
	 * 将Reader按行读取到一个列表中.
	 * 
	 * @param reader
	 *            <b>不能是null
	 * @return
	 * @throws IOException
	 */
	public static final List<String> readLines(Reader reader) throws IOException {
		Assert.notNull(reader, "Reader cann't be null.");
		// BufferedReader.readLine strips "\n", "\r" or "\r\n". A final line without a terminator
		// is still returned, and empty input gives an empty list. Neither reader is closed.
		BufferedReader br = new BufferedReader(reader);
		List<String> linesArray = new LinkedList<String>();
		String line = null;
		while (null != (line = br.readLine())) {
			linesArray.add(line);
		}
		return linesArray;
	}

	/**
	 * 将一组字符串写入到一个输出流中， 此方法不关闭流.
	 * 
	 * @param lines
	 *            待存储的字符串数组
	 * @param lineSeperator
	 *            换行符,如果为null则使用系统自带的换行符
	 * @param outputStream
	 *            输出流
	 * @throws IOException
	 */
	public static final void writeLines(Collection<? extends Object> lines, String lineSeperator,
			OutputStream outputStream) throws IOException {
		writeLines(lines, lineSeperator, outputStream, null);
	}

	/**
	 * 将一组字符串写入到一个输出流中， 请注意encoding有可能和输出流本来的encoding不一致 此方法不关闭流.
	 * 
	 * @param lines
	 *            待存储的字符串列表
	 * @param lineSeperator
	 *            换行符,如果为null则使用系统自带的换行符
	 * @param outputStream
	 *            输出流
	 * @param encoding
	 *            输出时使用的字符编码
	 * @throws IOException
	 */
	public static final void writeLines(Collection<? extends Object> lines, String lineSeperator,
			OutputStream outputStream, String encoding) throws IOException {
		// A null collection writes nothing at all, not even a separator.
		if (null == lines) {
			return;
		}
		if (null == lineSeperator) {
			lineSeperator = LINE_SEPARATOR;
		}
		Iterator<? extends Object> it = lines.iterator();
		// writeLines tests the encoding with isNotBlank, whereas the other overloads use isEmpty.
		boolean useEncoding = StringUtils.isNotBlank(encoding);
		while (it.hasNext()) {
			Object object = it.next();
			if (null != object) {
				byte[] bytes = null;
				if (useEncoding) {
					bytes = object.toString().getBytes(encoding);
				} else {
					bytes = object.toString().getBytes();
				}
				outputStream.write(bytes);
			}
			// The separator follows every element, including the last one and null ones. So ["a",
			// null, "b"] with "\n" writes "a\n\nb\n", and the line count is preserved. The
			// separator bytes always use the platform default charset.
			outputStream.write(lineSeperator.getBytes());
		}
	}

	/**
	 * 通过一个Reader获得一个LineIterator.
	 * 
	 * @param reader
	 *            要遍历的reader, <b>不能为null.
	 * @return
	 */
	public static final LineIterator iterateLines(Reader reader) {
		// Unlike the InputStream overloads, this passes reader to LineIterator without an
		// assertion.
		return new LineIterator(reader);
	}

	/**
	 * 通过一个InputStream获得一个LineIterator
	 * 
	 * @param inputStream
	 * @return
	 */
	public static final LineIterator iterateLines(InputStream inputStream) {
		Assert.notNull(inputStream, "Input stream cann't be null.");
		InputStreamReader reader = new InputStreamReader(inputStream);
		return iterateLines(reader);
	}

	/**
	 * 通过一个InputStream获得一个LineIterator
	 * 
	 * @param inputStream
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static final LineIterator iterateLines(InputStream inputStream, String encoding) throws IOException {
		if (StringUtils.isEmpty(encoding)) {
			return iterateLines(inputStream);
		} else {
			InputStreamReader reader = new InputStreamReader(inputStream, encoding);
			return iterateLines(reader);
		}
	}

	/**
	 * 将一个String对象转换成输入流
	 * 
	 * @param stringValue
	 *            <b>该参数不能为空
	 * @return
	 */
	public static final InputStream toInputStream(String stringValue) {
		// Assert.notEmpty guards this overload only. The two-argument version below performs no
		// check and fails on a null string at getBytes.
		Assert.notEmpty(stringValue);
		// The string is encoded with the platform default charset.
		byte[] bytes = stringValue.getBytes();
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * 将一个String对象转换成输入流, 请注意encoding
	 * 
	 * @param stringValue
	 *            待转换的字符串
	 * @param encoding
	 *            字符串的编码
	 * @return
	 */
	public static final InputStream toInputStream(String stringValue, String encoding) throws IOException {
		byte[] bytes = null;
		if (StringUtils.isEmpty(encoding)) {
			bytes = stringValue.getBytes();
		} else {
			bytes = stringValue.getBytes(encoding);
		}
		return new ByteArrayInputStream(bytes);
	}

	// write函数
	/**
	 * 将byte数组内容写入到OutputStream
	 * 
	 * @param bytes
	 *            <b>可以为null</b>.
	 * @param outputStream
	 *            <b>不能为null</b>.
	 * @throws IOException
	 */
	public static final void write(byte[] bytes, OutputStream outputStream) throws IOException {
		Assert.notNull(outputStream);
		if (null != bytes) {
			outputStream.write(bytes);
		}
	}

	/**
	 * 将byte数组内容写入到Writer, 注意该方法会替换Bytes数组中的非法字符
	 * 
	 * @param bytes
	 *            <b>可以为null</b>.
	 * @param writer
	 *            <b>不能为null</b>.
	 * @throws IOException
	 */
	public static final void write(byte[] bytes, Writer writer) throws IOException {
		Assert.notNull(writer);
		if (null != bytes) {
			// new String(bytes) decodes with the platform default charset. Malformed byte
			// sequences become replacement characters rather than raising an error.
			writer.write(new String(bytes));
		}
	}

	/**
	 * 将byte数组内容写入到Writer, 注意该方法会替换Bytes数组中的非法字符
	 * 
	 * @param bytes
	 *            <b>可以为null</b>.
	 * @param writer
	 *            <b>不能为null</b>.
	 * @param encoding
	 *            字符编码
	 * @throws IOException
	 */
	public static final void write(byte[] bytes, Writer writer, String encoding) throws IOException {
		Assert.notNull(writer);
		if (null == bytes) {
			return;
		}
		if (StringUtils.isEmpty(encoding)) {
			write(bytes, writer);
		} else {
			// This decodes with the named charset. An unsupported name raises
			// UnsupportedEncodingException before anything is written.
			writer.write(new String(bytes, encoding));
		}
	}

	/**
	 * 将char数组内容写入到OutputStream, 注意处理字符集问题
	 * 
	 * @param chars
	 *            <b>可以为null</b>.
	 * @param outputStream
	 *            <b>不能为null</b>.
	 * @throws IOException
	 */
	public static final void write(char[] chars, OutputStream outputStream) throws IOException {
		Assert.notNull(outputStream);
		if (null != chars) {
			// The chars are encoded with the platform default charset.
			outputStream.write(new String(chars).getBytes());
		}
	}

	/**
	 * 将char数组内容写入到OutputStream, 注意处理字符集问题
	 * 
	 * @param chars
	 *            <b>可以为null</b>.
	 * @param outputStream
	 *            <b>不能为null</b>.
	 * @param encoding
	 *            字符编码
	 * @throws IOException
	 */
	public static final void write(char[] chars, OutputStream outputStream, String encoding) throws IOException {
		Assert.notNull(outputStream);
		if (null == chars) {
			return;
		}
		if (StringUtils.isEmpty(encoding)) {
			write(chars, outputStream);
		} else {
			outputStream.write(new String(chars).getBytes(encoding));
		}
	}

	/**
	 * 将char数组内容写入到Writer
	 * 
	 * @param chars
	 *            <b>可以为null</b>.
	 * @param writer
	 *            <b>不能为null</b>.
	 * @throws IOException
	 */
	public static final void write(char[] chars, Writer writer) throws IOException {
		Assert.notNull(writer);
		if (null != chars) {
			writer.write(chars);
		}
	}

	/**
	 * 将String对象写入到OutputStream中
	 * 
	 * @param stringValue
	 *            <b>可以为null</b>.
	 * @param outputStream
	 *            <b>不能为null</b>.
	 * @throws IOException
	 */
	public static final void write(String stringValue, OutputStream outputStream) throws IOException {
		Assert.notNull(outputStream);
		if (null != stringValue) {
			// The string is encoded with the platform default charset. An empty string writes zero
			// bytes.
			outputStream.write(stringValue.getBytes());
		}
	}

	/**
	 * 将String对象写入到OutputStream中
	 * 
	 * @param stringValue
	 *            <b>可以为null</b>.
	 * @param outputStream
	 *            <b>不能为null</b>.
	 * @param encoding
	 *            字符编码
	 * @throws IOException
	 */
	public static final void write(String stringValue, OutputStream outputStream, String encoding) throws IOException {
		Assert.notNull(outputStream);
		if (null == stringValue) {
			return;
		}
		if (StringUtils.isEmpty(encoding)) {
			write(stringValue, outputStream);
		} else {
			outputStream.write(stringValue.getBytes(encoding));
		}
	}

	/**
	 * 将String对象写入到Writer中
	 * 
	 * @param stringValue
	 *            <b>可以为null</b>.
	 * @param writer
	 *            <b>不能为null</b>.
	 * @throws IOException
	 */
	public static final void write(String stringValue, Writer writer) throws IOException {
		Assert.notNull(writer);
		if (null != stringValue) {
			writer.write(stringValue);
		}
	}
}

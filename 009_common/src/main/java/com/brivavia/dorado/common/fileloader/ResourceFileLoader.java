/*
 * Loads files from the classpath. doSetFile joins the root and the path, searches for a matching
 * resource URL and throws if none is found. The other methods read through that URL. Last-modified
 * times are cached per URL in a map shared by every instance, and writing is not supported.
 */
package com.brivavia.dorado.common.fileloader;

import com.brivavia.dorado.DoradoAbout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * 用于加载classpath上文件的{@link FileLoader}。
 * <p>
 * 加载classpath上文件的FileLoader在setFile时所传入的路径名采用的是相对于classpath根目录的相对路径。
 * 
 */
public class ResourceFileLoader extends FileLoader {
	private URL url;
	private String realPath;

	/**
	 * Shared by all instances and keyed by resource URL. Only nonzero connection times are stored,
	 * so a URL whose time is unknown opens a new connection on every call.
	 */
	private static Map cache = new Hashtable();

	// 无法从连接取得最后修改时间时使用的构建时间，-1表示尚未计算
	private static long buildTime = -1;

	/**
	 * 构造一个带有根路径的ResourceFileLoader。
	 * <p>
	 * 根路径会在{@link #setFile(String)}时与文件路径进行拼装组成文件的实际路径。
	 * 
	 * @param root
	 *            文件路径的根路径
	 */
	public ResourceFileLoader(String root) {
		super(root);
	}

	protected void doSetFile(String filePath) throws FileNotFoundException, IOException {
		if (root == null) {
			realPath = filePath;
		} else {
			realPath = root + filePath;
		}

		// The lookup runs in this order: the class's own getResource, then each class loader from
		// this class's loader up its parent chain, then the system class loader. The first
		// non-null URL wins.
		url = getClass().getResource(realPath);
		if (url == null) {
			ClassLoader cl = getClass().getClassLoader();
			while (cl != null) {
				url = cl.getResource(realPath);
				if (url != null) {
					break;
				}
				cl = cl.getParent();
			}

			if (url == null) {
				url = ClassLoader.getSystemResource(realPath);
			}
		}

		if (url == null) {
			throw new FileNotFoundException(realPath);
		}
	}

	/**
	 * Synchronized because the cache is read and filled in one step. A connection that gives no
	 * time falls back to the build time, which is not cached. The connection's stream is closed.
	 */
	public synchronized long getLastModified() throws IOException {
		Long lastModified = (Long) cache.get(url);
		if (lastModified == null) {
			URLConnection conn = url.openConnection();
			long time;
			try {
				time = conn.getLastModified();
			} finally {
				// The stream is opened only so that it can be closed and the connection released.
				// A failure to close is ignored, but an exception from openConnection propagates
				// to the caller.
				try {
					conn.getInputStream().close();
				} catch (IOException ex) {
					// do nothing
				}
			}
			if (time == 0) {
				return getBuildTime();
			}
			lastModified = new Long(time);
			cache.put(url, lastModified);
		}
		return lastModified.longValue();
	}

	private long getBuildTime() {
		if (buildTime == -1) {
			try {
				String buildNo = DoradoAbout.getBuildNo();
				SimpleDateFormat fmt = new SimpleDateFormat("yyMMdd.HHmm");
				Date d = fmt.parse(buildNo);
				buildTime = d.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any value below this floor, including the -1 left by a failed parse, is raised to
			// it. buildTime is therefore never -1 afterwards, and the parse runs at most once.
			if (buildTime < 197357400000L) {
				buildTime = 197357400000L;
			}
		}
		return buildTime;
	}

	public InputStream getInputStream() throws IOException {
		return url.openStream();
	}

	public OutputStream getOutputStream() throws IOException {
		// This is an unchecked exception, so callers that catch only IOException will not catch
		// it.
		throw new UnsupportedOperationException();
	}

	public String getRealPath() {
		return realPath;
	}

	public URL getURL() {
		return url;
	}

	public boolean exists() {
		return url != null;
	}
}

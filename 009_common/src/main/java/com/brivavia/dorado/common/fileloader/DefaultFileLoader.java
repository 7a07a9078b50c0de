package com.brivavia.dorado.common.fileloader;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpDoradoContext;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * 按文件名的形式选择加载方式的FileLoader。
 * <p>
 * "classpath:" names are read from the class path. Names starting with "/" that the web
 * application of the current request holds are read from there. Any other name is a plain file.
 */
public class DefaultFileLoader extends FileLoader {
	public static final String CLASSPATH_PREFIX = "classpath:";

	private FileLoader realFileLoader;
	private URL webUrl;
	private String webRealPath;

	public DefaultFileLoader() {
		super(null);
	}

	/**
	 * Throws FileNotFoundException when no form of the name finds the file.
	 */
	protected void doSetFile(String filePath) throws FileNotFoundException, IOException {
		realFileLoader = null;
		webUrl = null;
		webRealPath = null;

		if (filePath.startsWith(CLASSPATH_PREFIX)) {
			realFileLoader = new ResourceFileLoader(null);
			realFileLoader.setFile(filePath.substring(CLASSPATH_PREFIX.length()));
			return;
		}

		ServletContext servletContext = getServletContext();
		if (servletContext != null && filePath.startsWith("/")) {
			URL url = servletContext.getResource(filePath);
			if (url != null) {
				webUrl = url;
				webRealPath = servletContext.getRealPath(filePath);
				return;
			}
		}

		realFileLoader = new PathFileLoader(null);
		realFileLoader.setFile(filePath);
	}

	/**
	 * The servlet context of the request bound to the current thread, or null outside a request.
	 */
	private ServletContext getServletContext() {
		DoradoContext context = DoradoContext.getContext();
		if (context instanceof HttpDoradoContext) {
			HttpServletRequest request = ((HttpDoradoContext) context).getRequest();
			if (request != null) {
				return request.getServletContext();
			}
		}
		return null;
	}

	public long getLastModified() throws IOException {
		if (realFileLoader != null) {
			return realFileLoader.getLastModified();
		}
		URLConnection connection = webUrl.openConnection();
		try {
			return connection.getLastModified();
		} finally {
			try {
				connection.getInputStream().close();
			} catch (IOException ex) {
				// do nothing
			}
		}
	}

	public InputStream getInputStream() throws IOException {
		if (realFileLoader != null) {
			return realFileLoader.getInputStream();
		}
		return webUrl.openStream();
	}

	/**
	 * A web application file can only be written where the container unpacks it on disk.
	 */
	public OutputStream getOutputStream() throws IOException {
		if (realFileLoader != null) {
			return realFileLoader.getOutputStream();
		}
		if (webRealPath == null) {
			throw new UnsupportedOperationException();
		}
		return new FileOutputStream(webRealPath);
	}

	public String getRealPath() {
		if (realFileLoader != null) {
			return realFileLoader.getRealPath();
		}
		return webRealPath;
	}

	public boolean exists() {
		return realFileLoader != null ? realFileLoader.exists() : webUrl != null;
	}

	public URL getURL() throws IOException {
		if (realFileLoader != null) {
			return realFileLoader.getURL();
		}
		return webUrl;
	}
}

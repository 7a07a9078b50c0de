/*
 * Loads files from the local file system. doSetFile joins the root and the given path, builds a
 * File from the result and throws if that file does not exist. The stream, timestamp and URL
 * methods then work on that File. setFile must succeed before they are called, because file stays
 * null until then.
 */
package com.brivavia.dorado.common.fileloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用于加载disk上文件的{@link FileLoader}。
 * <p>
 * 不带根路径时，setFile所传入的路径名直接作为文件路径。
 * 
 */
public class PathFileLoader extends FileLoader {

	private File file;
	private String realPath;

	/**
	 * 构造一个不带根路径的PathFileLoader。
	 */
	public PathFileLoader() {
		super(null);
	}

	/**
	 * 构造一个带有根路径的PathFileLoader。
	 * <p>
	 * 根路径会在{@link #setFile(String)}时与文件路径进行拼装组成文件的实际路径。
	 * 
	 * @param root
	 *            文件路径的根路径
	 */
	public PathFileLoader(String root) {
		super(root);
	}

	/**
	 * Example: root "conf" is stored as "conf/" by the base constructor, so path "a.xml" gives
	 * realPath "conf/a.xml". A missing file throws FileNotFoundException carrying that joined
	 * path.
	 */
	protected void doSetFile(String filePath) throws FileNotFoundException, IOException {
		if (root == null) {
			realPath = filePath;
		} else {
			realPath = root + filePath;
		}

		file = new File(realPath);
		if (!file.exists()) {
			throw new FileNotFoundException(realPath);
		}
	}

	public long getLastModified() throws IOException {
		return file.lastModified();
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public OutputStream getOutputStream() throws IOException {
		return new FileOutputStream(file);
	}

	public boolean exists() {
		return file != null && file.exists();
	}

	public String getRealPath() {
		return realPath;
	}

	public URL getURL() {
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
}

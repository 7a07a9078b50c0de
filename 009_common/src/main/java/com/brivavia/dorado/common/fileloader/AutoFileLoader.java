/*
 * Resolves a file by first trying a path-based loader on the root and then falling back to a
 * classpath resource loader. It forwards each operation to whichever loader found the file. The
 * choice is cached until setFile is called again, and while nothing has been found each forwarding
 * method re-runs the lookup.
 */
package com.brivavia.dorado.common.fileloader;

import com.brivavia.dorado.common.Setting;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.lang.ObjectUtils;

/**
 * 可以自动区分加载模式的FileLoader。该类会首先检查文件可否以PathFileLoader的模式访问，如果不行就会再用
 * ResourceFileLoader的模式访问。
 */
public class AutoFileLoader extends FileLoader {

	private String filePath;
	private FileLoader pathLoader;
	private FileLoader resourceLoader;
	/**
	 * The loader that found the current file; null until resolution succeeds.
	 */
	private FileLoader realFileLoader;

	/**
	 * 构造方法
	 */
	public AutoFileLoader(String root) {
		super(root);
	}

	/**
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#doSetFile(java.lang.String)
	 */
	protected void doSetFile(String filePath) {
		this.filePath = filePath;
		// Clearing the cached choice forces the next access to search both loaders again for the
		// new path.
		realFileLoader = null;
	}

	protected FileLoader getRealFileLoader() throws FileNotFoundException,
			IOException {
		if (realFileLoader == null) {
			// 使用pathFileLoader
			if (pathLoader == null) {
				pathLoader = new PathFileLoader(root);
			}
			pathLoader.setFile(filePath);
			if (pathLoader.exists()) {
				realFileLoader = pathLoader;
			} else // 使用resourceFileLoader
			{
				// ObjectUtils.equals treats two nulls as equal, so a null root also matches when
				// the setting is absent. The root field itself is overwritten, and the resource
				// loader is created only once, so it keeps the root chosen on the first fallback.
				if (ObjectUtils.equals(Setting
						.getString("configFileLoader.root"), root)) {
					root = "doradohome";
				} else {
					root = "";
				}
				if (resourceLoader == null) {
					resourceLoader = new ResourceFileLoader(root);
				}
				resourceLoader.setFile(filePath);
				if (resourceLoader.exists()) {
					realFileLoader = resourceLoader;
				}
			}
			if (realFileLoader == null) {
				throw new FileNotFoundException("[" + filePath
						+ "] not exists.");
			}
		}
		return realFileLoader;
	}

	/**
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#exists()
	 */
	public boolean exists() {
		try {
			return getRealFileLoader().exists();
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		return getRealFileLoader().getInputStream();
	}

	/**
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#getLastModified()
	 */
	public long getLastModified() throws IOException {
		return getRealFileLoader().getLastModified();
	}

	/**
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
		return getRealFileLoader().getOutputStream();
	}

	/**
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#getRealPath()
	 */
	public String getRealPath() {
		try {
			return getRealFileLoader().getRealPath();
		} catch (FileNotFoundException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @see com.brivavia.dorado.common.fileloader.FileLoader#getURL()
	 */
	public URL getURL() throws FileNotFoundException, IOException {
		return getRealFileLoader().getURL();
	}
}

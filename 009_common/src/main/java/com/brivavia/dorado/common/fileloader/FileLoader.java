package com.brivavia.dorado.common.fileloader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件加载器的抽象基类。
 * <p>
 * 构造方法{@link #FileLoader(String)}用于生产带有根路径的FileLoader，这种FileLoader会将根路径和要读取的文件路径拼装起来，然后进行实际的文件读取。
 * 
 */
public abstract class FileLoader {
	/**
	 * 实际的文件URL的根路径
	 */
	protected String root;

	/**
	 * 当前加载的文件的文件路径
	 */
	private String filePath;

	/**
	 * Unused private constructor; subclasses have to go through FileLoader(String), so the root is
	 * always normalized.
	 */
	private FileLoader() {
	}

	/**
	 * 构造一个FileLoader对象。
	 * <p>
	 * 根路径为<code>null</code>时视为空字符串，否则保证以"/"结尾。在执行{@link #setFile(String)}时，根
	 * 路径会与文件路径进行拼装，然后再作为文件的路径。
	 * 
	 * @param root
	 *            文件路径的根路径
	 */
	public FileLoader(String root) {
		// A null root becomes an empty root and any other root gets a trailing "/": "conf" becomes
		// "conf/", "conf/" stays as it is. The loaders can then append filePath directly.
		if (root == null) {
			root = "";
		} else if (!root.endsWith("/")) {
			root += '/';
		}
		this.root = root;
	}

	/**
	 * 预处理加载的文件。
	 * <p>
	 * 在预处理过程中，加载器应对文件进行测试，如果文件不存在或不具有可读性，则应抛出异常。
	 * <p>
	 * 所有文件的有效性检查都必须在预处理中完成，以便后续的动作不再进行文件有效性的验证。
	 * 
	 * @throws FileNotFoundException
	 *             若无法找到指定路径的文件时。
	 */
	protected abstract void doSetFile(String filePath) throws FileNotFoundException, IOException;

	/**
	 * 设置要处理的文件。
	 * <p>
	 * 如果路径字符串不合法或文件格式无效，则应抛出异常。
	 * 
	 * @throws FileNotFoundException
	 *             若无法找到指定路径的文件时。
	 */
	public void setFile(String filePath) throws FileNotFoundException, IOException {
		// filePath is stored before doSetFile runs. If doSetFile throws, getFilePath still returns
		// the new path.
		this.filePath = filePath;
		doSetFile(filePath);
	}

	/**
	 * 获取当前加载的文件的最后更新时间。
	 * 
	 * @throws IOException
	 *             访问文件产生I/O读写异常。
	 */
	public abstract long getLastModified() throws IOException;

	/**
	 * 获取指定文件的InputStream。
	 * 
	 * @throws IOException
	 *             访问文件产生I/O读写异常。
	 */
	public abstract InputStream getInputStream() throws IOException;

	/**
	 * 获取指定文件的OutputStream。
	 * 
	 * @throws IOException
	 *             访问文件产生I/O读写异常。
	 */
	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * 返回加载文件的根路径。
	 * 
	 * @return 文件的根路径
	 */
	public String getRoot() {
		return root;
	}

	/**
	 * 返回当前加载的文件的文件路径。
	 * <p>
	 * 该文件路径与{@link #setFile(String)}中所传入的路径相同。
	 * 
	 * @return 当前加载的文件的文件路径。返回<code>null</code>表示还未指定文件。
	 */
	public String getFilePath() {
		return this.filePath;
	}

	/**
	 * 返回当前加载的文件的真实路径(包括根路径)。
	 * <p>
	 * 该路径是拼装了根路径和文件路径后的实际路径。
	 * 
	 * @return 加载文件的真实路径
	 */
	public abstract String getRealPath();

	/**
	 * 返回当前加载的文件的URL。
	 * 
	 * @return 当前加载的文件的URL。
	 * @throws IOException
	 *             访问文件产生I/O读写异常。
	 */
	public abstract URL getURL() throws IOException;

	/**
	 * 判断当前加载的文件是否存在。
	 * 
	 * @return 文件存在时返回<code>true</code>。
	 */
	public abstract boolean exists();
}

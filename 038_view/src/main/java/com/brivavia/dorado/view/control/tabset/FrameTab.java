package com.brivavia.dorado.view.control.tabset;

/**
 * 用于表示以子页面内容作为Tab下的子容器的Tab。
 */
public class FrameTab extends TabElement {
	/**
	 * Stored as given; nothing here checks or resolves the path.
	 */
	private String path;
	/**
	 * True by default, so a new frame tab may load its page from the client cache until this is
	 * set to false.
	 */
	private boolean cachable = true;

	/**
	 * @param name 与该Tab构造器参数name相同。
	 */
	public FrameTab(String name) {
		super(name);
	}

	/**
	 * @param name  与该Tab构造器参数name相同。
	 * @param label 在Tab上显示的标签内容。
	 * @see #setLabel
	 */
	public FrameTab(String name, String label) {
		super(name, label);
	}

	/**
	 * 返回子页面的路径。
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置子页面的路径。
	 * 
	 * @param path
	 *            指向子页面的路径。
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 返回该子页面是否可从客户端缓存中加载。
	 * <p>
	 * 参见 {@link #setCachable(boolean)} 。
	 * </p>
	 */
	public boolean isCachable() {
		return cachable;
	}

	/**
	 * 设置是否使子页面可从客户端缓存中加载。
	 * <p>
	 * 默认值为true。
	 * </p>
	 * 
	 * @param cachable
	 *            是否使子页面从客户端缓存中加载。
	 */
	public void setCachable(boolean cachable) {
		this.cachable = cachable;
	}

}

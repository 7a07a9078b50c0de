/*
 * Adds file-change detection to the idle timeout of CachableObjectWrapper: an entry counts as
 * overtime when it has timed out or when its CachableFile reports that the file changed. The
 * loader and the check interval are forwarded to the inner CachableFile, so they must be set there
 * before validation is meaningful.
 */
package com.brivavia.dorado.common.pool;

import com.brivavia.dorado.common.fileloader.FileLoader;

public class CachableFileWrapper extends CachableObjectWrapper {
	private CachableFile cachableFile = new CachableFile();

	public CachableFileWrapper() {
		this(null);
	}

	public CachableFileWrapper(Object object) {
		super(object);
	}

	@Override
	public boolean isOvertime() {
		// The file is checked only when the timeout has not already expired, so an expired entry
		// skips the loader call.
		boolean overtime = super.isOvertime();
		if (!overtime && cachableFile != null) {
			overtime = !cachableFile.isValid();
		}
		return overtime;
	}

	/**
	 * 返回本缓存对象所对应的文件加载器。
	 */
	public FileLoader getFileLoader() {
		return cachableFile.getFileLoader();
	}

	/**
	 * 设置本缓存对象所对应的文件加载器。
	 */
	public void setFileLoader(FileLoader fileLoader) {
		cachableFile.setFileLoader(fileLoader);
	}

	/**
	 * 返回两次相邻文件检视全休之间的最小间隔时间。
	 */
	public long getMinCheckInterval() {
		return cachableFile.getMinCheckInterval();
	}

	/**
	 * 设置两次相邻文件检视全休之间的最小间隔时间。
	 */
	public void setMinCheckInterval(long minCheckInterval) {
		cachableFile.setMinCheckInterval(minCheckInterval);
	}

	/**
	 * 返回封装的CachableFile对象。
	 */
	public CachableFile getCachableFile() {
		return cachableFile;
	}
}

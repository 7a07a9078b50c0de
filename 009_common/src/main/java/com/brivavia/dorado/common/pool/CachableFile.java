/*
 * Decides whether cached content read through a FileLoader is still current by comparing the
 * loader's last-modified time with the one recorded when the loader was set. Checks are throttled:
 * isValid asks the loader only once more than minCheckInterval milliseconds have passed since the
 * previous check, and otherwise reports valid. The baseline is captured by setFileLoader; without
 * a loader both the baseline and the current time read as 0.
 */
package com.brivavia.dorado.common.pool;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CachableFile {
	private FileLoader fileLoader;
	private long lastModifyTime;
	private long lastCheckTime = System.currentTimeMillis();
	private long minCheckInterval; // 两次相邻文件检视全休之间的最小间隔时间

	/**
	 * 判断缓存的文件内容是否依然有效
	 * 
	 */
	public boolean isValid() {
		boolean valid = true;
		long currentTime = System.currentTimeMillis();
		// With the default interval of 0, any call in a later millisecond than the previous check
		// reaches the loader, while a second call in the same millisecond does not.
		if (currentTime > lastCheckTime + minCheckInterval) {
			try {
				valid = currentLastModified() == lastModifyTime;
			} catch (FileNotFoundException e) {
				// A missing file counts as changed; other I/O errors are only logged and leave the
				// content valid.
				valid = false;
			} catch (IOException e) {
				Log.error(e);
			}
			// Recorded even after a failure, so the next check again waits a full interval.
			lastCheckTime = currentTime;
		}
		return valid;
	}

	private long currentLastModified() throws FileNotFoundException,
			IOException {
		// Without a loader this gives 0, which matches lastModifyTime while it is still at its
		// default, so the content is then reported unchanged.
		return (fileLoader != null) ? fileLoader.getLastModified() : 0;
	}

	/**
	 * 返回本缓存对象所对应的文件加载器。
	 */
	public FileLoader getFileLoader() {
		return fileLoader;
	}

	/**
	 * 设置本缓存对象所对应的文件加载器。
	 */
	public void setFileLoader(FileLoader fileLoader) {
		this.fileLoader = fileLoader;
		try {
			if (fileLoader != null) {
				// Baseline for isValid; if reading it fails the previous value stays and only a
				// warning is logged.
				lastModifyTime = fileLoader.getLastModified();
			}
		} catch (IOException e) {
			Log.warn(e);
		}
	}

	/**
	 * 返回文件的最后一次修订时间。
	 */
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * 设置文件的最后一次修订时间。
	 */
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * 返回两次相邻文件检视全休之间的最小间隔时间。
	 */
	public long getMinCheckInterval() {
		return minCheckInterval;
	}

	/**
	 * 设置两次相邻文件检视全休之间的最小间隔时间。
	 */
	public void setMinCheckInterval(long minCheckInterval) {
		this.minCheckInterval = minCheckInterval;
	}
}

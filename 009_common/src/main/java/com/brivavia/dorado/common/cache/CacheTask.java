/*
 * Defines a TimerTask whose run body is empty, so scheduled executions perform no work.
 */
package com.brivavia.dorado.common.cache;

import java.util.TimerTask;

/**
 * 缓存的定时处理任务。
 */
public class CacheTask extends TimerTask {
	public void run() {
	}
}

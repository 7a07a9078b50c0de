/*
 * Calls a subclass's execute repeatedly on a background thread, sleeping the interval before each
 * call. The constructor starts it at once; a non-positive interval starts no thread.
 */
package com.brivavia.dorado.utils;

/**
 * 同步定时器。每隔一段时间同步访问。
 *
 */
public abstract class SynchroTimer {

	private long interval;
	private TimerThread thread;
	
	private class TimerThread extends Thread {
		public void run() {
			try {
				while (true) {
					// An interrupt from stop ends the loop here, even if it arrived during
					// execute.
					sleep(interval);
					execute();
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public SynchroTimer(long interval) {
		this.interval = interval;
		start();
	}

	public long getInterval() {
		return interval;
	}
	
	protected abstract void execute();
	
	protected void start() {
		stop();
		if (interval > 0) {
			thread = new TimerThread();
			thread.start();
		}
	}

	protected void stop() {
		if (thread != null) {
			thread.interrupt();
		}
	}
}

/*
 * Holds a set of named cache settings as a mutable bean: each setter stores its argument unchanged
 * and each getter returns it, with no validation or derived values.
 */
package com.brivavia.dorado.common.ehcache;

/**
 * Has no synchronization, so reads and writes from different threads are not coordinated.
 */
public class CacheProperties {
	/**
	 * Fields that are never set keep Java defaults: null for strings, 0 for numbers and false for
	 * flags.
	 */
	private String name;
	private int maxElementsInMemory;
	/**
	 * Stored as free text, with no check that it names a known policy.
	 */
	private String memoryStoreEvictionPolicy;
	private boolean overflowToDisk;
	private String diskStorePath;
	private boolean eternal;
	/**
	 * Zero and negative values are accepted and kept as given.
	 */
	private long timeToLiveSeconds;
	private long timeToIdleSeconds;
	private boolean diskPersistent;
	private long diskExpiryThreadIntervalSeconds;

	public long getDiskExpiryThreadIntervalSeconds() {
		return diskExpiryThreadIntervalSeconds;
	}

	public boolean isDiskPersistent() {
		return diskPersistent;
	}

	public String getDiskStorePath() {
		return diskStorePath;
	}

	public boolean isEternal() {
		return eternal;
	}

	public int getMaxElementsInMemory() {
		return maxElementsInMemory;
	}

	public String getMemoryStoreEvictionPolicy() {
		return memoryStoreEvictionPolicy;
	}

	public String getName() {
		return name;
	}

	public boolean isOverflowToDisk() {
		return overflowToDisk;
	}

	public long getTimeToIdleSeconds() {
		return timeToIdleSeconds;
	}

	public long getTimeToLiveSeconds() {
		return timeToLiveSeconds;
	}

	public void setDiskExpiryThreadIntervalSeconds(
			long diskExpiryThreadIntervalSeconds) {
		this.diskExpiryThreadIntervalSeconds = diskExpiryThreadIntervalSeconds;
	}

	public void setDiskPersistent(boolean diskPersistent) {
		this.diskPersistent = diskPersistent;
	}

	public void setDiskStorePath(String diskStorePath) {
		this.diskStorePath = diskStorePath;
	}

	public void setEternal(boolean eternal) {
		this.eternal = eternal;
	}

	/**
	 * Any int is stored, including zero or negative counts.
	 */
	public void setMaxElementsInMemory(int maxElementsInMemory) {
		this.maxElementsInMemory = maxElementsInMemory;
	}

	public void setMemoryStoreEvictionPolicy(String memoryStoreEvictionPolicy) {
		this.memoryStoreEvictionPolicy = memoryStoreEvictionPolicy;
	}

	public void setOverflowToDisk(boolean overflowToDisk) {
		this.overflowToDisk = overflowToDisk;
	}

	public void setTimeToIdleSeconds(long timeToIdleSeconds) {
		this.timeToIdleSeconds = timeToIdleSeconds;
	}

	public void setTimeToLiveSeconds(long timeToLiveSeconds) {
		this.timeToLiveSeconds = timeToLiveSeconds;
	}

	/**
	 * A null name is stored as is.
	 */
	public void setName(String name) {
		this.name = name;
	}

}

/*
 * Declares a leveled logging contract: an implementation is set up by name, logs messages or
 * throwables at five severities, and holds a numeric level.
 */
package com.brivavia.dorado.common.log;

public interface Logger {
	/**
	 * Levels rise numerically with severity; ALL and OFF take the int extremes so they sit below
	 * and above every other level.
	 */
	public static final int LEVEL_ALL = Integer.MIN_VALUE;

	public static final int LEVEL_DEBUG = 10000;

	public static final int LEVEL_INFO = 20000;

	public static final int LEVEL_WARN = 30000;

	public static final int LEVEL_ERROR = 40000;

	public static final int LEVEL_FATAL = 50000;

	public static final int LEVEL_OFF = Integer.MAX_VALUE;

	void init(String loggerName) throws Exception;

	public void fatal(Object message);

	public void fatal(Throwable t);

	public void fatal(Object message, Throwable t);

	public void error(Object message);

	public void error(Throwable t);

	public void error(Object message, Throwable t);

	public void warn(Object message);

	public void warn(Throwable t);

	public void warn(Object message, Throwable t);

	public void info(Object message);

	public void debug(Object message);

	int getLevel();

	void setLevel(int level);

}

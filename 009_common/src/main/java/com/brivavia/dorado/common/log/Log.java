package com.brivavia.dorado.common.log;

import com.brivavia.dorado.common.Setting;

/**
 * 日志记录类。<br>
 * 日志详细设置见{@xlink common.log,高级配置:日志| xlink}<br>
 * 
 */
public final class Log {
	public static final String LOGGER_NAME = "com.brivavia.dorado.common.log.Log";
	private static Logger logger;

	private Log() {
	}

	/**
	 * 初始化日志记录功能。<br>
	 * 使用${@xlink common.log.loggingAdapter| xlink}属性设置来指定具体的日志记录适配器。<br>
	 * 
	 * @throws Exception
	 */
	public static final void init() throws Exception {
		// The adapter class named by common.log.loggingAdapter needs a public no-arg constructor
		// and must implement Logger, or the cast fails.
		String adapterClassName = Setting.getString("common.log.loggingAdapter");
		Class adapterClass = Class.forName(adapterClassName);
		logger = (Logger) adapterClass.newInstance();
		logger.init(LOGGER_NAME);
	}

	/**
	 * Case-insensitive. Steps are 10000 apart, with ALL and OFF at the int extremes so that
	 * ordering comparisons hold. These are the only values LoggingAdapter.setLevel accepts. Null
	 * or an unknown name throws UnknownLogLevelException.
	 */
	public static final int parseLevel(String level) {
		if (level == null) {
			throw new UnknownLogLevelException(level);
		}

		String upperLevel = level.toUpperCase();
		if (upperLevel.equals("ALL")) {
			return Logger.LEVEL_ALL;
		} else if (upperLevel.equals("DEBUG")) {
			return Logger.LEVEL_DEBUG;
		} else if (upperLevel.equals("INFO")) {
			return Logger.LEVEL_INFO;
		} else if (upperLevel.equals("WARN")) {
			return Logger.LEVEL_WARN;
		} else if (upperLevel.equals("ERROR")) {
			return Logger.LEVEL_ERROR;
		} else if (upperLevel.equals("FATAL")) {
			return Logger.LEVEL_FATAL;
		} else if (upperLevel.equals("OFF")) {
			return Logger.LEVEL_OFF;
		} else {
			throw new UnknownLogLevelException(level);
		}
	}

	/**
	 * 获取当前日志记录级别。
	 * 
	 * @return 日志记录级别
	 */
	public static final int getLevel() {
		// Requires init() to have run, because the logger is used directly here.
		return logger.getLevel();
	}

	/**
	 * 手工设置日志记录级别。
	 * 
	 * @param level
	 *            新的日志记录级别
	 */
	public static final void setLevel(int level) {
		// Before init() the logger is null and this call, like the logging methods below, does
		// nothing.
		if (logger != null) {
			logger.setLevel(level);
		}
	}

	/**
	 * 记录一条级别为DEBUG的消息。
	 * 
	 * @param message
	 *            日志消息
	 */
	public static final void debug(Object message) {
		// Messages logged before init() are dropped.
		if (logger != null) {
			logger.debug(message);
		}
	}

	/**
	 * 记录一条级别为ERROR的消息。
	 * 
	 * @param message
	 *            日志消息
	 */
	public static final void error(Object message) {
		if (logger != null) {
			logger.error(message);
		}
	}

	/**
	 * 记录一条级别为ERROR的消息。
	 * 
	 * @param t
	 *            异常
	 */
	public static final void error(Throwable t) {
		if (logger != null) {
			logger.error(t);
		}
	}

	/**
	 * 记录一条级别为ERROR的消息。
	 * 
	 * @param message
	 *            日志消息
	 * @param t
	 *            异常
	 */
	public static final void error(Object message, Throwable t) {
		if (logger != null) {
			logger.error(message, t);
		}
	}

	/**
	 * 记录一条级别为FATAL的消息。
	 * 
	 * @param message
	 *            日志消息
	 */
	public static final void fatal(Object message) {
		if (logger != null) {
			logger.fatal(message);
		}
	}

	/**
	 * 记录一条级别为FATAL的消息。
	 * 
	 * @param t
	 *            异常
	 */
	public static final void fatal(Throwable t) {
		if (logger != null) {
			logger.fatal(t);
		}
	}

	/**
	 * 记录一条级别为FATAL的消息。
	 * 
	 * @param message
	 *            日志消息
	 * @param t
	 *            异常
	 */
	public static final void fatal(Object message, Throwable t) {
		if (logger != null) {
			logger.fatal(message, t);
		}
	}

	/**
	 * 记录一条级别为INFO的消息。
	 * 
	 * @param message
	 *            日志消息
	 */
	public static final void info(Object message) {
		if (logger != null) {
			logger.info(message);
		}
	}

	/**
	 * 记录一条级别为WARN的消息。
	 * 
	 * @param message
	 *            日志消息
	 */
	public static final void warn(Object message) {
		if (logger != null) {
			logger.warn(message);
		}
	}

	/**
	 * 记录一条级别为WARN的消息。
	 * 
	 * @param t
	 *            异常
	 */
	public static final void warn(Throwable t) {
		if (logger != null) {
			logger.warn(t);
		}
	}

	/**
	 * 记录一条级别为WARN的消息。
	 * 
	 * @param message
	 *            日志消息
	 * @param t
	 *            异常
	 */
	public static final void warn(Object message, Throwable t) {
		if (logger != null) {
			logger.warn(message, t);
		}
	}
}

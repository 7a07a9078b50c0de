/*
 * Backs the Log facade with Log4J. init gets the named logger and, when the config loader finds
 * dorado-log4j.xml, configures Log4J from that file. The message methods forward directly, while
 * getLevel and setLevel translate between Log4J levels and the integer Logger codes.
 */
package com.brivavia.dorado.common.log.logging;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.log.Logger;
import com.brivavia.dorado.common.log.UnknownLogLevelException;

import java.io.FileNotFoundException;

import org.apache.log4j.Level;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * 基于Log4J的日志记录适配器。<br>
 * 
 */
public class LoggingAdapter implements Logger {
	private org.apache.log4j.Logger logger;

	public void init(String loggerName) throws Exception {
		// The logger is obtained before configuration so that it is usable even when the XML file
		// is missing and Log4J keeps its defaults.
		logger = org.apache.log4j.Logger.getLogger(loggerName);

		// Only FileNotFoundException is absorbed here. Other failures from settings, loading or
		// configuration propagate out of init.
		try {
			// This is set before configure so that property substitution in the XML can see the
			// maximum file size taken from the settings.
			System.setProperty("dorado.log.max_file_size", Setting.getString("common.log.maxFileSize"));
			FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
			fileLoader.setFile("dorado-log4j.xml");
			DOMConfigurator.configure(fileLoader.getURL());
			logger = org.apache.log4j.Logger.getLogger(loggerName);
		} catch (FileNotFoundException e) {
			// 没有dorado-log4j.xml时保持Log4J的默认配置
		}
	}

	public void fatal(Object message) {
		logger.fatal(message);
	}

	public void fatal(Throwable t) {
		// The Throwable-only overloads pass a null message so that Log4J still records the stack
		// trace.
		logger.fatal(null, t);
	}

	public void fatal(Object message, Throwable t) {
		logger.fatal(message, t);
	}

	public void error(Object message) {
		logger.error(message);
	}

	public void error(Throwable t) {
		logger.error(null, t);
	}

	public void error(Object message, Throwable t) {
		logger.error(message, t);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	public void warn(Throwable t) {
		logger.warn(null, t);
	}

	public void warn(Object message, Throwable t) {
		logger.warn(message, t);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public int getLevel() {
		// This reads the logger named Log.LOGGER_NAME rather than the field. Log.init passes that
		// same name to init, so both refer to one logger in that path.
		org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Log.LOGGER_NAME);
		Level level = log.getLevel();
		if (Level.OFF.equals(level)) {
			return Logger.LEVEL_OFF;
		} else if (Level.FATAL.equals(level)) {
			return Logger.LEVEL_FATAL;
		} else if (Level.ERROR.equals(level)) {
			return Logger.LEVEL_ERROR;
		} else if (Level.WARN.equals(level)) {
			return Logger.LEVEL_WARN;
		} else if (Level.INFO.equals(level)) {
			return Logger.LEVEL_INFO;
		} else if (Level.DEBUG.equals(level)) {
			return Logger.LEVEL_DEBUG;
		} else if (Level.ALL.equals(level)) {
			return Logger.LEVEL_ALL;
		} else {
			// Log4J returns null for a level that was never set on this logger, and that case
			// lands here and reports INFO.
			return Logger.LEVEL_INFO;
		}
	}

	public void setLevel(int level) {
		org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Log.LOGGER_NAME);
		switch (level) {
		case Logger.LEVEL_OFF:
			log.setLevel(Level.OFF);
			break;
		case Logger.LEVEL_FATAL:
			log.setLevel(Level.FATAL);
			break;
		case Logger.LEVEL_ERROR:
			log.setLevel(Level.ERROR);
			break;
		case Logger.LEVEL_WARN:
			log.setLevel(Level.WARN);
			break;
		case Logger.LEVEL_INFO:
			log.setLevel(Level.INFO);
			break;
		case Logger.LEVEL_DEBUG:
			log.setLevel(Level.DEBUG);
			break;
		case Logger.LEVEL_ALL:
			log.setLevel(Level.ALL);
			break;
		default:
			// Any code outside the seven Logger constants is rejected with no message.
			throw new UnknownLogLevelException();
		}
	}
}

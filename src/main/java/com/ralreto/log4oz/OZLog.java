package com.ralreto.log4oz;

/**
 * OZLog
 * The logger interface shared by the built-in loggers and the log4j categories.
 */
public interface OZLog {
	void fatal(Object message);
	void fatal(Object message, Throwable t);
	void error(Object message);
	void error(Object message, Throwable t);
	void warn(Object message);
	void warn(Object message, Throwable t);
	void info(Object message);
	void info(Object message, Throwable t);
	void debug(Object message);
	void debug(Object message, Throwable t);
	boolean isDebugEnabled();
	void setPriority(String level);
	void removeAllAppenders();
	void release();
}

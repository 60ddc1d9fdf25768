package com.ralreto.log4oz;

/**
 * An appender that hands events to other appenders on its own thread.
 */
public interface IAsyncAppender {
	void addAppender(OZAppenderSuper appender, ICategory category);
}

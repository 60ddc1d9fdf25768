package com.ralreto.log4oz;

import org.apache.log4j.Appender;

/**
 * AppenderBase
 * An appender wrapper around a log4j appender.
 */
public abstract class AppenderBase implements OZAppenderSuper {
	/**
	 * The log4j appender this wrapper sets up, the one added to a log4j category.
	 */
	public abstract Appender createAppender();
}

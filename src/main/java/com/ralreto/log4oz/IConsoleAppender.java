package com.ralreto.log4oz;

/**
 * Console appender settings.
 */
public interface IConsoleAppender extends OZAppenderSuper {
	void setFile(String params);
}

package com.ralreto.log4oz;

/**
 * The settings that LogConfigurator gives every appender wrapper.
 */
public interface OZAppenderSuper {
	void setName(String params);
	void setLayout(String params);
	void activateOptions();
	void setThreshold(String params);
}

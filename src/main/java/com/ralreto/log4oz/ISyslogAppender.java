package com.ralreto.log4oz;

/**
 * Syslog appender settings.
 */
public interface ISyslogAppender {
	/**
	 * @param params host name, or host:port
	 */
	void setHost(String params);
	void setFacility(String params);
}

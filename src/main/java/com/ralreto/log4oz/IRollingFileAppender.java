/*
 * Rolling file appender settings: how many backups are kept, the size limit, flushing and
 * appending.
 */
package com.ralreto.log4oz;

/**
 * Rolling file appender settings.
 */
public interface IRollingFileAppender extends IFileAppender {
	void setMaxBackupIndex(int params);
	void setMaxFileSize(String params);
	void setImmediateFlush(boolean params);
	void setAppend(boolean params);
}

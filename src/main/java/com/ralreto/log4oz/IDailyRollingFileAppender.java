package com.ralreto.log4oz;

/**
 * This interface describes Daily Rolling FileAppender specific properties.
 * 每日循环记录实现。
 */
public interface IDailyRollingFileAppender {
	void setFile(String params);

	/**
	 * Sets the rolling period and the date suffix added to each rolled file. The pattern is a
	 * SimpleDateFormat string.
	 */
	void setDatePattern(String params);
	/**
	 * Set immediate flush.
	 * @param params if true buffered data is immediately flushed to log file.
	 */
	void setImmediateFlush(boolean params);
}

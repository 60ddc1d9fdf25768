package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

/**
 * DailyRollingFileAppender extends FileAppender so that the underlying
 * file is rolled over at a user chosen frequency. 
 *
 * Operation Support
 */

public class OZDailyRollingFileAppender extends AppenderBase implements IDailyRollingFileAppender {

	private org.apache.log4j.DailyRollingFileAppender appender = null;
		
	/*
	 * create appender.
	 */
	public OZDailyRollingFileAppender() {
		// %d{ISO8601} gives the full timestamp, and %-5p left-aligns the level in five columns.
		PatternLayout layout = new PatternLayout("%d{ISO8601} [%t] %-5p %c %x - %m%n");		
		appender = new DailyRollingFileAppender();
		// Rolls daily by default. The quoted dot is literal text, so a rolled file is named as the
		// log file plus a dot plus the formatted date.
		appender.setDatePattern("'.'yyyy-MM-dd");
		appender.setLayout(layout);
	}
	/**
	 * get log file full path.
	 * 
	 */
	public String getFile() {		
		// Null until setFile is called.
		return appender.getFile();
	}

	/**
	 * set log file full path.
 	 * @param params
	 */
	public void setFile(String params) {		
		appender.setFile(params);
	}
	/**
	 * set log record format .
	 * @param params
	 * 
	 */
	public void setLayout(String params) {		
		PatternLayout layout = new PatternLayout(params);
		appender.setLayout(layout);
	}
	/**
	 * Set appender name
	 * @param params
	 * 
	 */
	public void setName(String params) {		
		appender.setName(params);
	}
	
	/**
	 * set log record period.
	 * default is daily rolling.
	 * '.'yyyy-ww:weekly
	 * '.'yyyy-MM:monthly
	 * '.'yyyy-MM-dd-a:twice a day
	 * '.'yyyy-MM-dd-HH:hourly
	 * '.'yyyy-MM-dd-HH-mm:every minute
	 * @param params
	 * 
	 */
	public void setDatePattern(String params) {		
		// Takes effect only on the next activateOptions.
		appender.setDatePattern(params);
	}
	/**
	 * setImmediateFlush flag.
	 * if true buffered data is immediately written to log file.
	 * @param flag
	 * 
	 */
	public void setImmediateFlush(boolean flag) {		
		appender.setImmediateFlush(flag);
	}

	public void activateOptions() {
		// Opens the file and computes the next rollover time, so call it after setFile,
		// setDatePattern and setAppend.
		appender.activateOptions();
	}

	public Appender createAppender() {
		return appender; 
	}
	/**
	 * set log level thresh.
	 * @param params
	 * 
	 */
	public void setThreshold(String params) {
		appender.setThreshold(Priority.toPriority(params));
	}
	/**
	 * false truncates the file when activateOptions opens it.
	 */
	public void setAppend(boolean append) {
		appender.setAppend(append);
	}
}

package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;

/**
 * RollingFileAppender extends FileAppender to backup the log files when they
 * reach a certain size.
 *
 *Operation
 *File 
 *MaxBackupIndex
 *MaxFileSize 
 *Layout 
 */
public class OZRollingFileAppender extends AppenderBase implements IRollingFileAppender {

	private org.apache.log4j.RollingFileAppender appender = null;

	public OZRollingFileAppender() {
		// %d{ISO8601} gives the full timestamp, and %-5p left-aligns the level in five columns.
		PatternLayout layout = new PatternLayout("%d{ISO8601} [%t] %-5p %c %x - %m%n");		
		appender = new RollingFileAppender();
		appender.setLayout(layout);
	}

	/**
	 * Set log name
	 * @param params
	 */
	public void setName(String params) {		
		appender.setName(params);
	}
	/**
	 * Set log format layout.
	 * @param params
	 */
	public void setLayout(String params) {		
		PatternLayout layout = new PatternLayout(params);
		appender.setLayout(layout);
	}
	/**
	 * get log file full path name.
	 * 
	 */
	public String getFile() {		
		return appender.getFile();
	}
	/**
	 *Set file path.
	 * @param params
	 */
	public void setFile(String params) {		
		appender.setFile(params);
	}
	/**
	 *Set immediate flush.
	 * If false no immediate flush.
	 * @param params
	 */
	public void setImmediateFlush(boolean params) {		
		appender.setImmediateFlush(params);
	}

	/**
	 * Set max backup file count.
	 * @param params
	 */
	public void setMaxBackupIndex(int params) {		
		// Zero means no backups: the file is truncated instead of rolled. With 3, the backups are
		// file.1 to file.3, and the oldest is deleted.
		appender.setMaxBackupIndex(params);
	}
	/**
	 * set max file size.
	 * ex)2MB
	 * @param params
	 */
	public void setMaxFileSize(String params) {		
		// Accepts a number with a KB, MB or GB suffix. A value that cannot be parsed keeps the
		// current size.
		appender.setMaxFileSize(params);
	}
	/**
	 * Set append flag.
	 * @param params
	 */
	public void setAppend(boolean params) {		
		appender.setAppend(params);
	}

	/**
	 * Opens the file, so call it after setFile, setAppend and setImmediateFlush.
	 */
	public void activateOptions() {
		appender.activateOptions();
	}

	public Appender createAppender() {
		return appender; 
	}
	/**
	 * Set log level thresh
	 * @param params
	 * 
	 */
	public void setThreshold(String params) {
		appender.setThreshold(Priority.toPriority(params));
	}
}

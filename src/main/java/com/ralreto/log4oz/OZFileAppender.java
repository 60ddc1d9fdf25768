/*
 * Wraps a log4j FileAppender with a default layout that puts an ISO8601 timestamp on each line.
 * Setters pass through to it, and createAppender returns it for a category to attach.
 */
package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

/**
 * FileAppender appends log events to a file.
 * Based on Apache log4j library.
 *
 *Operation Support
 */

public class OZFileAppender extends AppenderBase implements IFileAppender {

	private org.apache.log4j.FileAppender appender = null;

	/**
	 * create appender with FileAppender
	 */
	public OZFileAppender() {
		PatternLayout layout = new PatternLayout("%d{ISO8601} [%t] %-5p %c %x - %m%n");		
		appender = new FileAppender();
		appender.setLayout(layout);
	}

	public void setName(String params) {		
		appender.setName(params);
	}

	public void setLayout(String params) {		
		PatternLayout layout = new PatternLayout(params);
		appender.setLayout(layout);
	}

	public void setFile(String params) {		
		appender.setFile(params);
	}

	/**
	 * Opens the file given to setFile, so setFile must be called first or no file is opened.
	 */
	public void activateOptions() {
		appender.activateOptions();
	}

	public Appender createAppender() {
		return appender; 
	}

	public void setThreshold(String params) {
		appender.setThreshold(Priority.toPriority(params));
	}
}

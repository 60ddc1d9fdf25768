/*
 * Wraps log4j's NTEventLogAppender, which writes to the Windows event log, with a default layout
 * that starts each line with elapsed milliseconds. Setters pass through, and createAppender
 * returns the wrapped appender for a category to attach.
 */
package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.nt.NTEventLogAppender;

/**
 * NTEventLogAppender appends logging events to a Windows NT Event Logger.
 * Based on Apache log4j library.
 *
 *Operation Support
 *
 */
public class OZNTEventLogAppender extends AppenderBase {

	private org.apache.log4j.nt.NTEventLogAppender appender = null;
	
	/*
	 * create appender
	 */
	public OZNTEventLogAppender() {
		PatternLayout layout = new PatternLayout("%r [%t] %p %c %x - %m%n");		
		appender = new NTEventLogAppender();
		appender.setLayout(layout);
	}
	
	public void setName(String params) {		
		appender.setName(params);
	}
	
	public void setLayout(String params) {		
		PatternLayout layout = new PatternLayout(params);
		appender.setLayout(layout);
	}

	public void activateOptions() {
		appender.activateOptions();
	}
	
	public Appender createAppender() {
		return appender; 
	}

	public void setThreshold(String params) {
		// Priority.toPriority maps an unknown name to DEBUG, so a misspelt threshold lets every
		// event through.
		appender.setThreshold(Priority.toPriority(params));
	}
}

/*
 * Wraps log4j's SyslogAppender with a default layout that tags each line with the thread name.
 * Host and facility are kept in fields and also handed to the wrapped appender, and createAppender
 * returns that appender for a category to attach.
 */
package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.net.SyslogAppender;

/**
 * SyslogAppender wrapper.
 * Host and facility are handed to the log4j appender.
 */
public class OZSyslogAppender extends AppenderBase implements ISyslogAppender {
	private org.apache.log4j.net.SyslogAppender appender = null;
	
	String host = null;
	String facility = null;
	
	public OZSyslogAppender() {
		PatternLayout layout = new PatternLayout("[oz:%t] %r %p %c %x - %m%n");		
		appender = new SyslogAppender();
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
		appender.setThreshold(Priority.toPriority(params));
	}

	/**
	 * Specified remote host.
	 * @param params
	 * 
	 */
	public void setHost(String params) {		
		this.host = params;
		// A null host is only recorded here, so the wrapped appender keeps the host it already
		// had.
		if (params != null)
			appender.setSyslogHost(params);
	}

	/**
	 * Specified facility.
	 * @param params
	 * 
	 */
	public void setFacility(String params) {		
		this.facility = params;
		// Unlike setHost, the facility is passed on even when it is null.
		appender.setFacility(params);
	}
	
}

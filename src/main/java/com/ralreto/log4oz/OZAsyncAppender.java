/*
 * Wraps a log4j AsyncAppender whose event buffer holds 1024 events before they reach the appenders
 * attached to it. The setters pass straight through, and createAppender returns that same
 * AsyncAppender so a category can attach it.
 */
package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

/**
 * AsyncAppender
 * 
 * Operation Support 
 */
public class OZAsyncAppender extends AppenderBase implements IAsyncAppender {

	private AsyncAppender appender = null;

	/*
	 * Initialize
	 */
	public OZAsyncAppender() {
		appender = new AsyncAppender();
		appender.setBufferSize(1024);
	}

	public void addAppender(OZAppenderSuper newAppender , ICategory category) {	
		// The added wrapper must be an AppenderBase, since the cast fails otherwise; its log4j
		// appender is attached, and the category argument is not used.
		appender.addAppender(((AppenderBase)newAppender).createAppender());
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
}

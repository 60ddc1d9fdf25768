package com.ralreto.log4oz;

import oz.util.StackTraceFormatter;

/**
 * ErrorBufferingLogger
 * 
 * Error buffering, read and cleared by getErrorMessage().
 */
public class ErrorBufferingLogger extends BaseLogger{
	StringBuffer errors= new StringBuffer();
	
	/**
	 * normal constructor
	 */
	public ErrorBufferingLogger (String clazname) {
		super(clazname);
	}

	public void error(Object message) {
		super.error(message);
		// Buffered whatever the current log level is.
		errors.append(message);
	}

	public void error(Object message, Throwable t) {
		// A NoLoggable throwable is not logged, but the message and its stack trace are still
		// buffered.
		super.error(message, t);
		errors.append(message);
		errors.append(StackTraceFormatter.format(t));
	}
	/**
	 * get error messages in buffer
	 * @return
	 */
	public String getErrorMessage() {
		String tmp = errors.toString();
		// Cleared after the read, so each message is returned once.
		errors.setLength(0);		 
		return tmp;
	}

}

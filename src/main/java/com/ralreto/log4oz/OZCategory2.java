package com.ralreto.log4oz;

import oz.util.StackTraceFormatter;

/**
 * This is a special category that also buffers error messages.
 */
public class OZCategory2 extends OZCategory{
	StringBuffer sb = new StringBuffer();

	public OZCategory2 (String categoryName ){
		super(categoryName);
	}

	public void error(Object message) {
		super.error(message);
		// The message is buffered even when the ERROR level is disabled.
		sb.append(message);
	}

	public void error(Object message, Throwable t) {
		// When t is NoLoggable nothing is logged, yet the message and its stack trace still go
		// into the buffer.
		super.error(message, t);
		sb.append(message);
		sb.append(StackTraceFormatter.format(t));
	}

	/**
	 * Returns the buffered error messages and clears the buffer.
	 */
	public String getErrorMessage() {
		synchronized (sb) {
			String s = sb.toString();
			sb.setLength(0);
			return s;
		}
	}
}

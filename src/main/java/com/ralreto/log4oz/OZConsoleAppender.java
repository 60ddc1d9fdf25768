package com.ralreto.log4oz;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

/**
 * ConsoleAppender extends WriterAppender that
 * appends log events to <code>System.out</code> or
 * <code>System.err</code> using a layout specified by the user. The
 * default target is <code>System.out</code>.
 *
 *Operation Support 
 */
public class OZConsoleAppender extends AppenderBase implements IConsoleAppender {

	private org.apache.log4j.ConsoleAppender appender = null;
	
	/*
	 * Initialize appender with default logFomart and System.out target.
	 */
	public OZConsoleAppender() {
		// %r is milliseconds since start, %t the thread, %p the level, %c the category and %x the
		// nested diagnostic context.
		PatternLayout layout = new PatternLayout("%r [%t] %p %c %x - %m%n");		
		appender  = new ConsoleAppender(layout);
	}
	/**
	 * Instantiate with specified layout and System.out mode.
	 */
	public OZConsoleAppender(Layout layout) {
		appender = new ConsoleAppender(layout);
	}
	/**
	 * Instantiate with specified layout and specified mode.
	 */
	public OZConsoleAppender(Layout layout, String target) {
		// target is ConsoleAppender.SYSTEM_OUT or ConsoleAppender.SYSTEM_ERR.
		appender = new ConsoleAppender(layout, target);
	}

	public void setName(String params) {		
		appender.setName(params);
	}
	/**
	 * Empty method.
	 * @param params
	 * 
	 */
	public void setFile(String params) {		
	}
	/**
	 * Set log record format .
	 * @param params
	 * 
	 */
	public void setLayout(String params) {		
		// Replaces the layout given to the constructor.
		PatternLayout layout = new PatternLayout(params);
		appender.setLayout(layout);
	}

	public void activateOptions() {
		// The target stream is chosen here, so call this after the options are set.
		appender.activateOptions();
	}

	public Appender createAppender() {
		return appender; 
	}
	/**
	 * Set log level thresh.
	 * @param params
	 * 
	 */
	public void setThreshold(String params) {
		appender.setThreshold(Priority.toPriority(params));
	}
}

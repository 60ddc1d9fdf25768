package com.ralreto.log4oz;

import java.io.OutputStream;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.WriterAppender;

/**
 * <p>WriterAppender appends log events to a Writer or OutputStream
 * using a layout specified by the user.
 *
 */
public class OZWriterAppender extends AppenderBase {

	private org.apache.log4j.WriterAppender appender = null;

	/**
	 * create appender with WriterAppender
	 */
	public OZWriterAppender() {
		PatternLayout layout = new PatternLayout("%d{ISO8601} [%t] %-5p %c %x - %m%n");		
		// The no-arg appender has no writer, so it outputs nothing until one is set on the object
		// returned by createAppender.
		appender = new WriterAppender();
		appender.setLayout(layout);
	}
	/**
	 * Instantiate a WriterAppender with layout and stream.
	 */
	public OZWriterAppender(Layout layout, OutputStream out) {
		// The stream is wrapped in a writer using the platform default encoding.
		appender = new WriterAppender(layout, out);
	}

	public void setName(String params) {		
		appender.setName(params);
	}
	
	public void setLayout(String params) {		
		PatternLayout layout = new PatternLayout(params);
		appender.setLayout(layout);
	}
	/**
	 * Empty method.
	 * @param params
	 */
	public void setFile(String params) {		
	}

	public void activateOptions() {
		// Call after the layout and threshold are set.
		appender.activateOptions();
	}

	public Appender createAppender() {
		return appender; 
	}

	/**
	 * Unknown level names fall back to DEBUG.
	 */
	public void setThreshold(String params) {
		appender.setThreshold(Priority.toPriority(params));
	}
}

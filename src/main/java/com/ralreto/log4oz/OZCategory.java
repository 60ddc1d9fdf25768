/*
 * Adapts a named log4j Category to ICategory. Each logging call goes to that category, and the
 * overloads that take a Throwable drop the whole event when the throwable is a NoLoggable.
 * Appenders are attached by unwrapping an AppenderBase into its log4j appender. getAllAppenders
 * reports at most one file path, not the appenders themselves.
 */
package com.ralreto.log4oz;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;

/**
 * This logger for 
 * org.apache.log4j Library(a.k.a log4j)
 */
public class OZCategory implements ICategory {
	
	private Category category = null;

	public OZCategory(String categoryName ){
		// Category.getInstance returns the shared category for a name, so two wrappers with the
		// same name log and configure through one category.
		category = Category.getInstance(categoryName);
	}

	public void fatal(Object message) {
		category.fatal(message);
	}

	public void fatal(Object message, Throwable t) {
		// A NoLoggable throwable also suppresses the message; a null throwable is not an instance,
		// so it is still logged.
		if (!(t instanceof NoLoggable)){
			category.fatal(message, t);
		}
	}

	public void error(Object message) {
		category.error(message);
	}

	public void error(Object message, Throwable t) {
		if (!(t instanceof NoLoggable)){
			category.error(message, t);
		}
	}

	public void warn(Object message) {
		category.warn(message);
	}

	public void warn(Object message, Throwable t) {
		if (!(t instanceof NoLoggable)){
			category.warn(message, t);
		}
	}

	public void info(Object message) {
		category.info(message);
	}

	public void info(Object message, Throwable t) {
		if (!(t instanceof NoLoggable)){
			category.info(message, t);
		}
	}

	public void debug(Object message) {
		category.debug(message);
	}

	public void debug(Object message, Throwable t) {
		if (!(t instanceof NoLoggable)){
			category.debug(message, t);
		}
	}

	public boolean isDebugEnabled() {
		return category.isDebugEnabled();
	}

	public void setPriority(String level) {
		category.setPriority(Priority.toPriority(level));
	}		

	public void addAppender(OZAppenderSuper newAppender){
		category.addAppender(((AppenderBase)newAppender).createAppender());
	}

	/**
	 * Returns the file of the first file appender found.
	 */
	public Enumeration getAllAppenders() {
		// Stops at the first daily-rolling or size-rolling file appender, so the result holds zero
		// or one path; for example, a console appender followed by a rolling file "a.log" yields
		// only "a.log".
		Vector appenders = new Vector();
		Enumeration allenum = category.getAllAppenders();
		while (allenum.hasMoreElements()){
			Appender appender = (Appender)allenum.nextElement();
			if (appender instanceof DailyRollingFileAppender){
				appenders.add(((DailyRollingFileAppender)appender).getFile());
				break;
			}
			if (appender instanceof RollingFileAppender){
				appenders.add(((RollingFileAppender)appender).getFile());
				break;
			}
		}
		return appenders.elements();
	}
	
	public void removeAllAppenders() {
		category.removeAllAppenders();
	}

	public void release() {
		//none
	}
	public double getVersion() {
		return 1.2;
	}
}

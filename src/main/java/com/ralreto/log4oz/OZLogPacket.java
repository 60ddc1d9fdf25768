package com.ralreto.log4oz;

import java.text.SimpleDateFormat;
import java.util.Date;

import oz.util.StackTraceFormatter;

/**
 * OZLogPacket
 * One entry of the built-in logging engine, stamped with the time it was made.
 */
public class OZLogPacket {
	private static final String LINE_SEPARATOR = System.lineSeparator();

	private String name;
	private int priority;
	private String message;
	private Throwable throwable;
	private long time = System.currentTimeMillis();

	/**
	 * @param name short logger name, shown in the line
	 * @param category category name; the line shows the name only
	 * @param priority 1:DEBUG 3:INFO 5:WARN 7:ERROR 9:FATAL
	 */
	public OZLogPacket(String name, String category, int priority, String message, Throwable t) {
		this.name = name;
		this.priority = priority;
		this.message = message;
		this.throwable = t;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * The text that the built-in writers write: time, level, name and message on one line, then
	 * the stack trace where there is one.
	 */
	public String format() {
		StringBuffer sb = new StringBuffer();
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time)));
		sb.append(' ').append(LogManager.levelName(priority));
		sb.append(" [").append(name).append("] ").append(message).append(LINE_SEPARATOR);
		sb.append(StackTraceFormatter.format(throwable));
		return sb.toString();
	}
}

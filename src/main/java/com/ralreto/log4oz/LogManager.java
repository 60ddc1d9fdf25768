package com.ralreto.log4oz;

import com.ralreto.log4oz.console.ConsoleWriter;
import com.ralreto.log4oz.file.DailyFileWriter;
import com.ralreto.log4oz.file.EncodedRollingFileWriter;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import oz.util.SortProperties;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * LogManager
 * Singleton Object.
 * Manage logPacket
 * 
 */
public class LogManager {

	// 1:DEBUG 3:INFO 5:WARN 7:ERROR 9:FATAL
	private int level = 1;
	// last log file path
	public String filePath = null;
	
	/**
	 * Manage log writers.
	 * One log goes to multiple writers.
	 */
	private Vector writers = new Vector();

	/**
	 * LogVersion
	 */
	private String version = OZSERVERFRAMEWORKVER.getLogVer();
	/**
	 * Singleton.
	 */
	private static LogManager instance = null;
	/**
	 * Singleton instance
	 * 
	 * @return
	 */
	public static LogManager getInstance() {
		// Created on the first call.
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}
	/**
	 * singleton constructor
	 */
	private LogManager() {
		//nothing to do
	}
	/**
	 * write log
	 * @param p
	 */
	public void write(OZLogPacket p) {
		// A packet passes when its priority is at or above the level. For example, level 5 (WARN)
		// writes 5, 7 and 9 and drops 1 and 3.
		if (level <= p.getPriority()) {
			int w_size = writers.size();
			// Every registered writer gets the packet, in the order the writers were added.
			for(int wi=0; wi<w_size; wi++){
				((LogWriter)writers.elementAt(wi)).writeLog(p);
			}
		}		
	}
	
	/**
	 * Whether the given priority is enabled at the current level.
	 * @param priority hope level.
	 * @return true if this level is enabled.
	 */
	public boolean isLevelEnabled(int priority) { 
		if (level <= priority) return true;
		return false;  
 }
	/**
	 * This level is Debug level.
	 * @return
	 */
	public boolean isDebugLevel() {
		// True only for exactly 1, the lowest level.
		return level == 1 ;
	}

	/** set log level
	 * @param lev
	 * 
	 */
	public void setLevel(String lev) {
		if ("FATAL".equalsIgnoreCase(lev)) {
			level =9;
		}
		else if ("ERROR".equalsIgnoreCase(lev)) {
			level =7;
		}
		else if ("WARN".equalsIgnoreCase(lev)) {
			level =5;
		}
		else if ("INFO".equalsIgnoreCase(lev)) {
			level =3;
		}
		//Debug is default
		else {
			// Null and any unrecognised name also select DEBUG.
			level = 1;
		}
	}
	/**
	 * Get level name
	 * @param level
	 * @return
	 */
	public static String levelName(int level){
		switch(level){
			// Names are padded to five characters so the columns line up. Any unlisted number
			// prints as DEBUG.
			case 3 : return "INFO ";
			case 5 : return "WARN ";
			case 7 : return "ERROR";
			case 9 : return "FATAL";
			default: return "DEBUG";
		}
	}
	/**
	 * This is default writer.
	 * Console .
	 * @throws UnsupportedEncodingException
	 */
	public void addConsoleWriter(String encode) throws UnsupportedEncodingException{
		ConsoleWriter writer = null;
		// A null or empty encoding uses ConsoleWriter's default constructor.
		if (encode == null || encode.length() == 0) {		
			writer = new ConsoleWriter();
		}
		else {
			writer = new ConsoleWriter(encode);
		}
		this.writers.addElement(writer);
	}

	/**
	 * This is default writer
	 * @throws UnsupportedEncodingException
	 */
	public void addRollingFileWriter
		(String fileName, boolean append, int maxBackup, long maxSize, boolean flush, String encode)
			throws UnsupportedEncodingException{
		// Overwrites the path from any earlier file writer, so only the last one added is
		// reported.
		filePath = fileName;
		
		EncodedRollingFileWriter writer =
			new EncodedRollingFileWriter(fileName, append, maxBackup, maxSize, flush, encode);

		this.writers.addElement(writer);
	}

	public void addDailyFileWriter(
		String fileName, boolean append, String datePattern, boolean flush, String encode)
		throws UnsupportedEncodingException{
		filePath = fileName;
		
		DailyFileWriter writer = new DailyFileWriter(fileName, append, datePattern, flush, encode);

		this.writers.addElement(writer);
	}

	public void addWriterClass(String className, SortProperties props) throws Exception{
		try {
			// className needs a public no-arg constructor and must implement LogWriter. The
			// properties are applied before the writer is registered, so a failing setProperty
			// leaves it out.
			LogWriter w = (LogWriter)Class.forName(className).newInstance();
			w.setProperty(props);
			writers.addElement(w);
		} catch (Exception e) {
			throw e;
		}
	}

	public void releaseWriters(){
		// The writers stay registered after release. Call removeWriters to drop them.
		Enumeration enuw = this.writers.elements();
		while(enuw.hasMoreElements()){
			LogWriter w = (LogWriter)enuw.nextElement();
			w.release();
		}
	}
	public void removeWriters(){
		if (this.writers.size() > 0) {
			writers.removeAllElements();
		}
	}
}

package com.ralreto.log4oz;

import com.ralreto.log4oz.file.DailyFileWriter;
import com.ralreto.log4oz.file.RollingFileWriter;

import java.io.UnsupportedEncodingException;

import oz.util.SortProperties;

/**
 * DualLogger
 * 
 * for 2 output target
 */
public class DualLogger implements OZLog {
	/**
	 * Main writer
	 */
	private LogWriter primaryWriter = null;

	/**
	 * Sub output
	 */
	private LogWriter secondaryWriter = null;
	
	private static DualLogger instance = null;
	public static DualLogger getInstance() {
		if (instance == null) {
			instance = new DualLogger();
		}
		return instance;
	}
	/**
	 * singleton.
	 */
	private DualLogger() {
	}
	
	/**
	 * @param p
	 * 
	 */
	public void write(OZLogPacket p) {
		// A primary writer must have been set before write or release. The secondary writer is
		// optional.
		primaryWriter.writeLog(p);
		if (secondaryWriter != null) {
			secondaryWriter.writeLog(p);
		}
	}
	/**
	 * Initialize RollingFileWriter.
	 * Use this method only before init.
	 * 
	 * @param file
	 * @param append
	 * @param maxBackup
	 * @param maxSize
	 * @param immediateFlush
	 */
	public void setPrimaryRollingFileWriter
		(String file,
		boolean append, 
		int maxBackup,
		long maxSize,
		boolean immediateFlush) {
		
		this.primaryWriter = new RollingFileWriter(file, append , maxBackup, maxSize, immediateFlush);
	}
	/**
	 * Initialize DailyFileWriter with default encoding.
	 * @param file
	 * @param append
	 * @param datePattern
	 * @param immediateFlush
	 * @throws UnsupportedEncodingException
	 */
	public void setPrimaryDailyFileWriter(
		String file,
		boolean append,
		String datePattern,
		boolean immediateFlush) throws UnsupportedEncodingException 
	{
		this.primaryWriter = new DailyFileWriter(file, append, datePattern, immediateFlush,"");
	}
	/**
	 * set secondary writer
	 * @param name
	 * @param props
	 * @throws Exception
	 */
	public void setSecondaryWriter(String name, SortProperties props) throws Exception{
		// On any failure the secondary writer is cleared and the exception rethrown, so write
		// carries on with the primary alone.
		try {
			this.secondaryWriter = (LogWriter)Class.forName(name).newInstance();
			this.secondaryWriter.setProperty(props);
		} catch (Exception e) {
			this.secondaryWriter = null;
			throw e;
		}		
	}
	public void fatal(Object arg0) {
	}
	public void fatal(Object arg0, Throwable arg1) {
	}
	public void error(Object arg0) {
	}
	public void error(Object arg0, Throwable arg1) {
	}
	public void warn(Object arg0) {
	}
	public void warn(Object arg0, Throwable arg1) {
	}
	public void info(Object arg0) {
		// Only info reaches the writers. It is not filtered by level and uses empty names and
		// priority 3. arg0 must not be null.
		write(new OZLogPacket("","",3,arg0.toString(),null));
	}
	public void info(Object arg0, Throwable arg1) {
	}
	public void debug(Object arg0) {
	}
	public void debug(Object arg0, Throwable arg1) {
	}
	public boolean isDebugEnabled() {
		// Always false, so callers that guard debug output skip it.
		return false;
	}
	public void setPriority(String level) {
	}
	public void removeAllAppenders() {
	}
	public void release() {
		// Like write, this needs a primary writer to be set.
		primaryWriter.release();
		if (secondaryWriter != null) {
			secondaryWriter.release();
		}
	}
}

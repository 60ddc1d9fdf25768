/*
 * Adapts logging calls to the shared LogManager singleton. Each call builds an OZLogPacket tagged
 * with the short class name and a numeric priority (1 debug, 3 info, 5 warn, 7 error, 9 fatal). It
 * hands the packet to LogManager.write, which passes it to every registered writer when the
 * manager's level is no higher than that priority. Warn, info and debug check isLevelEnabled
 * first, so a disabled call returns before the message is turned into text. Level, writers and
 * file path live in the singleton, so all instances share them.
 */
package com.ralreto.log4oz;

/**
 * Base
 * Base logger writing through LogManager.
 */
public class BaseLogger implements OZLog{
	private String name;  //short name 
		
	public BaseLogger(String clazname) {
		// Keeps the text after the last dot. For example, com.ralreto.log4oz.BaseLogger becomes
		// BaseLogger, and a name with no dot is kept whole. clazname must not be null.
		int lastDotPos = clazname.lastIndexOf(".");
		if (lastDotPos < 0) {
			this.name = clazname;
		}
		else {
			this.name = clazname.substring(lastDotPos+1);
		}
	}

	public void fatal(Object arg0) {
		// Fatal and error skip the isLevelEnabled check and rely on LogManager.write to filter. A
		// fatal packet (9) passes at every level setLevel can set, and an error packet (7) is
		// dropped only at FATAL (9 > 7).
		OZLogPacket p = new OZLogPacket(name, name+"[C]" , 9, arg0.toString(),null);
		LogManager.getInstance().write(p);
	}

	public void fatal(Object arg0, Throwable arg1) {
		// A NoLoggable throwable drops the whole call, message included. A null throwable is not a
		// NoLoggable, so the packet is built with null.
		if (!(arg1 instanceof NoLoggable)){
			OZLogPacket p = new OZLogPacket(name, name+"[C]" , 9, arg0.toString(),arg1);
			LogManager.getInstance().write(p);
		}
	}

	public void error(Object arg0) {
		OZLogPacket p = new OZLogPacket(name, name+"[C]" , 7, arg0.toString(),null);
		LogManager.getInstance().write(p);

	}

	public void error(Object arg0, Throwable arg1) {
		if (!(arg1 instanceof NoLoggable)){
			OZLogPacket p = new OZLogPacket(name, name+"[C]" , 7, arg0.toString(),arg1);
			LogManager.getInstance().write(p);
		}
	}

	public void warn(Object arg0) {
		// Returning here skips both the packet and arg0.toString() when WARN is off, for example
		// at level 7.
		if(LogManager.getInstance().isLevelEnabled(5)==false) return;
		OZLogPacket p = new OZLogPacket(name, name+"[C]" , 5, arg0.toString(),null);
		LogManager.getInstance().write(p);
	}

	public void warn(Object arg0, Throwable arg1) {
		if(LogManager.getInstance().isLevelEnabled(5)==false) return;
		if (!(arg1 instanceof NoLoggable)){
			OZLogPacket p = new OZLogPacket(name, name+"[C]" , 5, arg0.toString(),arg1);
			LogManager.getInstance().write(p);
		}
	}

	public void info(Object arg0) {
		if(LogManager.getInstance().isLevelEnabled(3)==false) return;
		OZLogPacket p = new OZLogPacket(name, name+"[C]" , 3, arg0.toString(),null);
		LogManager.getInstance().write(p);
	}

	public void info(Object arg0, Throwable arg1) {
		if(LogManager.getInstance().isLevelEnabled(3)==false) return;
		if (!(arg1 instanceof NoLoggable)){
			OZLogPacket p = new OZLogPacket(name, name+"[C]" , 3, arg0.toString(),arg1);
			LogManager.getInstance().write(p);
		}
	}

	public void debug(Object arg0) {
		if(LogManager.getInstance().isLevelEnabled(1)==false) return;
		OZLogPacket p = new OZLogPacket(name, name+"[C]" , 1, arg0.toString(),null);
		LogManager.getInstance().write(p);
	}

	public void debug(Object arg0, Throwable arg1) {
		if(LogManager.getInstance().isLevelEnabled(1)==false) return;
		if (!(arg1 instanceof NoLoggable)){
			OZLogPacket p = new OZLogPacket(name, name+"[C]" , 1, arg0.toString(),arg1);
			LogManager.getInstance().write(p);
		}
	}

	public boolean isDebugEnabled() {
		return LogManager.getInstance().isDebugLevel();
	}

	public void setPriority(String level) {
		// setLevel matches names case-insensitively, and any other name, including null, sets
		// DEBUG (1) for every logger sharing the manager.
		LogManager.getInstance().setLevel(level);
	}		
	public void removeAllAppenders() {
	}
	/**
	 * Returns log output target file name.
	 * @return log output target file/null
	 */
	public String getLogFile() {
		// This is the name given to the most recent addRollingFileWriter or addDailyFileWriter
		// call, and null until one of them runs.
		return LogManager.getInstance().filePath;
	}
	/**
	 * call LogManager.getInstance().releaseWriters().
	 */
	public void release() {
		// Releases every writer registered in the shared manager, not only those this logger used.
		LogManager.getInstance().releaseWriters();
	}
}

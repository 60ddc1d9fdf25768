package com.ralreto.log4oz;

import oz.util.SortProperties;

/**
 * LogWriter
 * A target of the built-in logging engine. A user's writer is any class with a public no-arg
 * constructor that implements this; it is given the logging settings through setProperty.
 */
public interface LogWriter {
	void writeLog(OZLogPacket p);
	void setProperty(SortProperties props);
	void release();
}

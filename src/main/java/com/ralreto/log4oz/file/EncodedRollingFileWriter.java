package com.ralreto.log4oz.file;

import java.io.UnsupportedEncodingException;

/**
 * EncodedRollingFileWriter
 * A RollingFileWriter that writes in the given encoding ("" = the platform's).
 */
public class EncodedRollingFileWriter extends RollingFileWriter {
	public EncodedRollingFileWriter(String file, boolean append, int maxBackup, long maxSize, boolean flush, String encoding)
			throws UnsupportedEncodingException {
		super(file, append, maxBackup, maxSize, flush, charset(encoding));
	}
}

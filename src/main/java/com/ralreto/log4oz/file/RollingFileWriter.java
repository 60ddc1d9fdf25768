package com.ralreto.log4oz.file;

import com.ralreto.log4oz.OZLogPacket;

import java.io.File;
import java.nio.charset.Charset;

/**
 * RollingFileWriter
 * Appends lines to a file. When a line takes the file past maxSize bytes, the file rolls to
 * file.1, file.1 to file.2 and so on up to file.maxBackup, the oldest dropped; with maxBackup 0
 * the file is truncated instead.
 */
public class RollingFileWriter extends FileLogWriter {
	private int maxBackup;
	private long maxSize;
	private long size;

	/**
	 * In the platform's encoding.
	 * @param append false truncates the file
	 * @param immediateFlush true flushes after each line
	 */
	public RollingFileWriter(String file, boolean append, int maxBackup, long maxSize, boolean immediateFlush) {
		this(file, append, maxBackup, maxSize, immediateFlush, Charset.defaultCharset());
	}

	RollingFileWriter(String file, boolean append, int maxBackup, long maxSize, boolean immediateFlush, Charset charset) {
		super(file, append, immediateFlush, charset);
		this.maxBackup = maxBackup;
		this.maxSize = maxSize;
		this.size = this.file.length();
	}

	public synchronized void writeLog(OZLogPacket p) {
		String text = p.format();
		write(text);
		size += text.getBytes(charset).length;
		if (size > maxSize) {
			rollOver();
		}
	}

	private void rollOver() {
		close();
		String name = file.getPath();
		if (maxBackup > 0) {
			new File(name + "." + maxBackup).delete();
			for (int i = maxBackup - 1; i >= 1; i--) {
				new File(name + "." + i).renameTo(new File(name + "." + (i + 1)));
			}
			file.renameTo(new File(name + ".1"));
		}
		open(false);
		size = 0;
	}
}

package com.ralreto.log4oz.file;

import com.ralreto.log4oz.OZLogPacket;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DailyFileWriter
 * Appends lines to a file. When the current time formats differently under the date pattern than
 * the time of the last line, the file is renamed to file + that earlier formatted text and a new
 * file begun. With '.'yyyy-MM-dd, server.log of the 1st becomes server.log.2024-05-01 on the 2nd.
 */
public class DailyFileWriter extends FileLogWriter {
	private SimpleDateFormat format;
	private long last;

	/**
	 * @param datePattern a SimpleDateFormat pattern
	 * @param encoding "" for the platform's
	 */
	public DailyFileWriter(String file, boolean append, String datePattern, boolean flush, String encoding)
			throws UnsupportedEncodingException {
		super(file, append, flush, charset(encoding));
		format = new SimpleDateFormat(datePattern);
		// An appended file was last written when it was last modified.
		last = append ? this.file.lastModified() : System.currentTimeMillis();
	}

	public synchronized void writeLog(OZLogPacket p) {
		long now = System.currentTimeMillis();
		String period = format.format(new Date(last));
		if (!period.equals(format.format(new Date(now)))) {
			close();
			File target = new File(file.getPath() + period);
			target.delete();
			file.renameTo(target);
			open(false);
		}
		last = now;
		write(p.format());
	}
}

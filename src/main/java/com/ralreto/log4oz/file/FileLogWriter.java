package com.ralreto.log4oz.file;

import com.ralreto.log4oz.LogWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

import oz.util.SortProperties;

/**
 * The file handling shared by RollingFileWriter and DailyFileWriter. A file that can't be opened
 * or written is reported on System.err and the line dropped; after a failure or a release the
 * next line opens the file again, appending.
 */
abstract class FileLogWriter implements LogWriter {
	protected File file;
	protected Charset charset;
	private boolean immediateFlush;
	private Writer out = null;

	FileLogWriter(String file, boolean append, boolean immediateFlush, Charset charset) {
		this.file = new File(file);
		this.immediateFlush = immediateFlush;
		this.charset = charset;
		open(append);
	}

	/**
	 * The named charset, or the platform's for "".
	 */
	static Charset charset(String encoding) throws UnsupportedEncodingException {
		if ("".equals(encoding)) {
			return Charset.defaultCharset();
		}
		try {
			return Charset.forName(encoding);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
	}

	protected void open(boolean append) {
		try {
			out = new OutputStreamWriter(new FileOutputStream(file, append), charset);
		} catch (IOException e) {
			out = null;
			System.err.println("Can't open log file " + file + " : " + e.getMessage());
		}
	}

	protected void write(String text) {
		if (out == null) {
			open(true);
			if (out == null) {
				return;
			}
		}
		try {
			out.write(text);
			if (immediateFlush) {
				out.flush();
			}
		} catch (IOException e) {
			System.err.println("Can't write log file " + file + " : " + e.getMessage());
		}
	}

	protected void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				System.err.println("Can't close log file " + file + " : " + e.getMessage());
			}
			out = null;
		}
	}

	/**
	 * Set up through the constructor; the settings are not read.
	 */
	public void setProperty(SortProperties props) {
	}

	/**
	 * Flushes and closes the file.
	 */
	public synchronized void release() {
		close();
	}
}

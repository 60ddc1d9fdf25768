package com.ralreto.log4oz.console;

import com.ralreto.log4oz.LogWriter;
import com.ralreto.log4oz.OZLogPacket;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import oz.util.SortProperties;

/**
 * ConsoleWriter
 * Writes each packet to System.out (the one set when the writer is made).
 */
public class ConsoleWriter implements LogWriter {
	private PrintStream out;

	/**
	 * In the platform's encoding.
	 */
	public ConsoleWriter() {
		out = System.out;
	}

	public ConsoleWriter(String encoding) throws UnsupportedEncodingException {
		out = new PrintStream(System.out, true, encoding);
	}

	public void writeLog(OZLogPacket p) {
		out.print(p.format());
		out.flush();
	}

	/**
	 * Set up through its constructor; the settings are not read.
	 */
	public void setProperty(SortProperties props) {
	}

	public void release() {
		out.flush();
	}
}

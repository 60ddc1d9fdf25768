/*
 * Exercises the log4oz engine directly. One test runs a BaseLogger through a rolling file writer
 * added to LogManager. The other runs DualLogger, which feeds a primary file writer and a
 * secondary writer loaded by class name. Each test points OZ_HOME at a new temporary folder, but
 * Sink keeps its lines in a static list, so its count carries over within a run.
 */
package com.ralreto.log4oz;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.util.SortProperties;

public class LogRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File home;

	/** A secondary writer, named to DualLogger. */
	public static class Sink implements LogWriter {
		/**
		 * Static, so the test can read what the instance built by DualLogger from the class name
		 * received.
		 */
		static List<String> lines = new ArrayList<String>();
		static SortProperties props;
		public void writeLog(OZLogPacket p) { lines.add(p.format()); }
		public void setProperty(SortProperties p) { props = p; }
		public void release() { }
	}

	/**
	 * The NoLoggable marker keeps a log call that carries this exception out of the file even at
	 * an enabled level, as the q-line assertion shows.
	 */
	static class Quiet extends Exception implements NoLoggable { }

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		System.setProperty("OZ_HOME", home.getPath());
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void levelsFilterAndNoLoggableIsDropped() throws Exception {
		File f = new File(home, "rules.log");
		// Clears any earlier writers so that only this file receives the lines.
		LogManager.getInstance().removeWriters();
		LogManager.getInstance().addRollingFileWriter(f.getPath(), false, 1, 1 << 20, true, "");
		BaseLogger log = new BaseLogger("a.Rules");
		log.setPriority("WARN");
		assertFalse(log.isDebugEnabled());
		log.debug("d-line");
		log.info("i-line");
		log.warn("w-line");
		// WARN is enabled here, so only the Quiet exception keeps this line out.
		log.warn("q-line", new Quiet());
		log.error("e-line", new IOException("disk"));
		log.fatal("f-line");
		String text = read(f);
		assertFalse(text.contains("d-line") || text.contains("i-line") || text.contains("q-line"));
		// Pins the line layout: a millisecond timestamp, the level padded to five characters, then
		// the part of "a.Rules" after the last dot in brackets.
		assertTrue(text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} WARN  \\[Rules\\] w-line\n.*"));
		assertTrue(text.contains("ERROR [Rules] e-line\njava.io.IOException: disk\n\tat "));
		assertTrue(text.contains("FATAL [Rules] f-line"));
		// After an unknown priority name, debug is enabled.
		log.setPriority("nonsense");
		assertTrue(log.isDebugEnabled());
	}

	@Test
	public void dualLoggerWritesPrimaryAndSecondary() throws Exception {
		File rolling = new File(home, "dual.log");
		File daily = new File(home, "daily.log");
		SortProperties props = new SortProperties();
		DualLogger dual = DualLogger.getInstance();
		dual.setPrimaryRollingFileWriter(rolling.getPath(), true, 1, 1000, true);
		dual.setSecondaryWriter(Sink.class.getName(), props);
		dual.info("both");
		dual.debug("never");
		assertSame(props, Sink.props);
		assertTrue(read(rolling).contains("INFO  [] both"));
		assertFalse(read(rolling).contains("never"));
		// One line only, because the debug call reaches neither writer.
		assertEquals(1, Sink.lines.size());
		assertThrows(ClassNotFoundException.class, () -> dual.setSecondaryWriter("no.Such", props));
		dual.release();
		dual.setPrimaryDailyFileWriter(daily.getPath(), true, "'.'yyyy-MM-dd", true);
		dual.info("primary only");
		assertTrue(read(daily).contains("primary only"));
		// Still one: after release, the secondary writer gets no more lines.
		assertEquals(1, Sink.lines.size());
		dual.release();
	}
}

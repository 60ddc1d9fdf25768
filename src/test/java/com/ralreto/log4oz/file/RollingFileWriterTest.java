/*
 * Checks RollingFileWriter's size-based rolling and backup numbering. It also checks that
 * EncodedRollingFileWriter refuses an unknown charset with UnsupportedEncodingException.
 */
package com.ralreto.log4oz.file;

import static org.junit.Assert.*;

import com.ralreto.log4oz.OZLogPacket;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RollingFileWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes count packets, then releases the writer before the caller reads the files.
	 */
	private static void write(RollingFileWriter w, int count) {
		for (int i = 0; i < count; i++) {
			w.writeLog(new OZLogPacket("n", "n[C]", 3, "line" + i, null));
		}
		w.release();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void rollsPastMaxSizeKeepingMaxBackupFiles() throws Exception {
		// Each line is 40 bytes, so the file rolls after every third line.
		File f = new File(tmp.getRoot(), "r.log");
		write(new RollingFileWriter(f.getPath(), false, 2, 100, false), 10);
		assertTrue(read(f).endsWith("line9\n") && !read(f).contains("line8"));
		assertTrue(read(new File(f.getPath() + ".1")).matches("(?s).*line6.*line7.*line8\n"));
		assertTrue(read(new File(f.getPath() + ".2")).matches("(?s).*line3.*line4.*line5\n"));
		assertFalse(new File(f.getPath() + ".3").exists());

		File g = new File(tmp.getRoot(), "t.log");
		// With zero backups the file restarts in place when it rolls, so only line3 remains and no
		// .1 is made.
		write(new RollingFileWriter(g.getPath(), false, 0, 100, true), 4);
		assertTrue(read(g).endsWith("line3\n") && !read(g).contains("line2"));
		assertFalse(new File(g.getPath() + ".1").exists());

		assertThrows(UnsupportedEncodingException.class,
				() -> new EncodedRollingFileWriter(g.getPath(), true, 1, 100, true, "no-such-charset"));
	}
}

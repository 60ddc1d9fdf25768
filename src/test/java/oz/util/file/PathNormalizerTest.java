/*
 * Normalizing turns backslashes into slashes, collapses repeated separators and drops a trailing
 * one, so a bare "/" becomes empty.
 */
package oz.util.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathNormalizerTest {

	@Test
	public void normalizesWindowsAndUnixPaths() {
		// The drive letter is kept, and the doubled backslash after "oz" collapses to a single
		// slash.
		assertEquals("C:/oz/logs/server_oz.log", PathNormalizer.normalizePath("C:\\oz\\\\logs\\server_oz.log"));
		assertEquals("/oz/logs", PathNormalizer.normalizePath("\\oz\\logs\\"));
		assertEquals("/var/oz/logs", PathNormalizer.normalizePath("//var//oz\\logs/"));
		assertEquals("oz/logs", PathNormalizer.normalizePath("oz/logs"));
		assertEquals("", PathNormalizer.normalizePath("/"));
	}
}

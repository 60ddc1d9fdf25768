/*
 * Tests that size strings are parsed into byte counts and that property loading keeps keys in the
 * order first read.
 */
package oz.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class LogSettingsTest {
    @Test
    public void byteSizes() {
        // Units are powers of 1024 and case-insensitive, and leading blanks are skipped, so "10MB"
        // is 10*1024*1024 = 10485760. Unparsable or null text falls back to the default, here 1KB
        // = 1024.
        assertEquals(10485760, StringUtil.parseByteSize("10MB", "1KB"));
        assertEquals(2048, StringUtil.parseByteSize(" 2kb", "1KB"));
        assertEquals(512, StringUtil.parseByteSize("512", "1KB"));
        assertEquals(1073741824, StringUtil.parseByteSize("1GB", "1KB"));
        assertEquals(1024, StringUtil.parseByteSize("ten", "1KB"));
        assertEquals(1024, StringUtil.parseByteSize(null, "1KB"));
    }

    @Test
    public void keysKeepTheOrderRead() throws Exception {
        SortProperties p = new SortProperties();
        // Z.Type is read twice; it keeps its first position, but the later value wins.
        p.load(new ByteArrayInputStream("Z.Type=Stdout\nA.Type=File\nPriority=INFO\nZ.Type=Syslog\n".getBytes()));
        assertEquals(Arrays.asList("Z.Type", "A.Type", "Priority"), p.propertyNames());
        assertEquals("Syslog", p.getProperty("Z.Type"));
        assertEquals("x", p.getProperty("none", "x"));
    }
}

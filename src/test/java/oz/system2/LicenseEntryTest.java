/*
 * Checks licence entries and the licence hash. A product entry filled from the running machine is
 * compared with the OS name, hostname, first IP address and today's date. Two entries are then
 * serialized through OZDataOutputStream and read back as name/value string pairs carrying a
 * numbered prefix, with registered-device counts appended. Last, the hash of a licence file plus
 * selected properties is recomputed with SHA-1 and compared.
 */
package oz.system2;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;
import oz.server.LicenseManager;

public class LicenseEntryTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each test gets its own temporary folder as OZ_HOME.
   */
  @Before
  public void home() {
    System.setProperty("OZ_HOME", tmp.getRoot().getPath());
  }

  /**
   * Reads the given number of name/value string pairs and joins them as "name=value;", so a whole
   * entry can be compared as one string.
   */
  private static String read(OZDataInputStream in, int pairs) throws IOException {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < pairs; i++) {
      sb.append(in.readString()).append('=').append(in.readString()).append(';');
    }
    return sb.toString();
  }

  @Test
  public void entriesDescribeThisMachineWriteThemselvesAndHashTheirFile() throws Exception {
    LicenseEntry e = LicenseEntry.createProductEntry("OZ-SERVER-FRAMEWORK", "6.0");
    String os = System.getProperty("os.name");
    String host = SystemUtil.getHostname();
    String ip = SystemUtil.getIpAddresses()[0];
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    System.out.println("entry: " + os + " " + host + " " + ip + " " + today);
    assertEquals(os, e.getProperty("os-name"));
    assertEquals(host, e.getProperty("HOSTNAME"));
    assertEquals(today, e.getProperty("EXPIRE-DATE"));
    assertEquals("6.0", e.findProperty("product-version"));
    // A missing property reads as an empty string through getProperty but as null through
    // findProperty.
    assertEquals("", e.getProperty("MAX-CLIENT"));
    assertNull(e.findProperty("MAX-CLIENT"));
    // Only an address of this machine is allowed; blank and null addresses are refused.
    assertTrue(e.isAllowedIp(ip));
    assertFalse(e.isAllowedIp("255.255.255.255"));
    assertFalse(e.isAllowedIp(""));
    assertFalse(e.isAllowedIp(null));

    e.addProperty("USE-EFORM", "true");
    e.addProperty("KEY1", "k1");
    LicenseEntry special = new LicenseEntry("OZ-SERVER-FRAMEWORK-SPECIAL");
    special.addProperty("MAIN", "m");
    // Turning counts on makes writeTo append the three REGISTERED-*-COUNT pairs after each entry.
    LicenseManager.getClientLimit().countsEnabled = true;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    OZDataOutputStream out = new OZDataOutputStream(bytes);
    // The last argument is the entry index, and names come out prefixed with index plus one: 0
    // gives "1." and 1 gives "2.".
    e.writeTo(out, 2, 0);
    special.writeTo(out, 2, 1);
    out.close();

    String counts = "REGISTERED-ANDROID-COUNT=0;REGISTERED-IOS-COUNT=0;REGISTERED-WINRT-COUNT=0;";
    OZDataInputStream in = new OZDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    // the count announced is one less than the pairs written: properties.size() - 1 + 3 (+ 3)
    assertEquals(11, in.readInt());
    // The product entry writes nine pairs of its own plus three counts, twelve in all, and KEY2
    // appears with the value null although only KEY1 was added.
    assertEquals("1.PRODUCT=OZ-SERVER-FRAMEWORK;1.PRODUCT-VERSION=6.0;1.OS-NAME=" + os + ";1.IP=" + ip
        + ";1.EXPIRE-DATE=" + today + ";1.HOSTNAME=" + host + ";1.USE-EFORM=true;1.KEY1=k1;1.KEY2=null;" + counts,
        read(in, 12));
    // The special entry writes an empty PRODUCT-VERSION and MODULEPATH, then MAIN and a null KEY,
    // followed by the counts.
    assertEquals(5, in.readInt());
    assertEquals("2.PRODUCT=OZ-SERVER-FRAMEWORK-SPECIAL;2.PRODUCT-VERSION=;2.MODULEPATH=;2.MAIN=m;2.KEY=null;"
        + counts, read(in, 8));
    // End of stream confirms that nothing follows the two entries.
    assertEquals(-1, in.read());

    File f = tmp.newFile("license.xml");
    Files.write(f.toPath(), "<OZ-LICENSE/>".getBytes("UTF-8"));
    Vector props = new Vector();
    props.add(new LicenseProperty("USE-WEBSERVICE", "true"));
    props.add(new LicenseProperty("MAIN", "m"));
    props.add(new LicenseProperty("FOR-ALLOW", "REPORT"));

    // The expected digest covers the file bytes, then the chosen properties as name=value pairs in
    // name order joined by colons, then a fixed closing word. FOR-ALLOW comes before
    // USE-WEBSERVICE, and MAIN is left out.
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    md.update(Files.readAllBytes(f.toPath()));
    md.update("FOR-ALLOW=REPORT:USE-WEBSERVICE=true:FORCS".getBytes("UTF-8"));
    String hash = LicenseVerifier.computeLicenseHash(f.getPath(), props);
    System.out.println("hash: " + hash);
    // The hash is the digest in uppercase hex, 40 characters for SHA-1.
    assertEquals(HexFormat.of().withUpperCase().formatHex(md.digest()), hash);
    // A missing licence file raises IOException instead of yielding a hash.
    try {
      LicenseVerifier.computeLicenseHash(new File(tmp.getRoot(), "none").getPath(), props);
      fail("hash of a missing file");
    } catch (IOException expected) {
    }
  }
}

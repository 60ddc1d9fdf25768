/*
 * Drives LicenseManager's static entry points against licence files written to a temporary
 * OZ_HOME. Each broken or forged licence must be refused with its own code or message. MAX-CLIENT
 * entries are read into the shared ClientLimit, checkViewerLicense must not throw for a range of
 * viewer flags, and ResourceManager.setLicenseType combines licence types. Licence state sits in
 * static fields such as daemonMode and useWebService, which the tests set and read directly.
 */
package oz.server;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.cp.io.Environment;
import oz.framework.license.LicenseRegistry;
import oz.system2.ClientLimit;
import oz.system2.LicenseEntry;

public class LicenseManagerTest {

  private static final String SERVICE = "OZ-SERVER-FRAMEWORK";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void home() {
    System.setProperty("OZ_HOME", tmp.getRoot().getPath());
  }

  private String licence(String text) throws Exception {
    File f = tmp.newFile();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f.getPath();
  }

  private void refused(String file, String reason) {
    String r = LicenseManager.registerLicense(file, SERVICE, "vendor", 0, null);
    System.out.println("refused: " + r);
    assertTrue(r, r.contains(reason));
  }

  /** A self-signed certificate from the JDK's trust store: the chain holds, the keys do not. */
  private String selfSigned() throws Exception {
    KeyStore ks = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"),
        "changeit".toCharArray());
    for (String alias : Collections.list(ks.aliases())) {
      X509Certificate c = (X509Certificate) ks.getCertificate(alias);
      try {
        // verify throws unless the certificate is signed by its own key, so the first certificate
        // that passes is self-signed.
        c.verify(c.getPublicKey());
        return Base64.getEncoder().encodeToString(c.getEncoded());
      } catch (Exception e) {
      }
    }
    throw new AssertionError("no self-signed certificate");
  }

  private String chain(String cert) {
    return "<CERTIFICATE-CHAIN><C NAME='ROOT' VALUE='" + cert + "'/><C NAME='CA' VALUE='" + cert
        + "'/><C NAME='ISSUER' VALUE='" + cert + "'/></CERTIFICATE-CHAIN>";
  }

  @Test
  public void everyBrokenLicenceIsRefused() throws Exception {
    String node = "<OZ-SERVER-FRAMEWORK PRODUCT-VERSION='6.0' KEY1='00ff' KEY2='AAAA'/>";
    // A missing file, text that isn't XML and a wrong root element each give a different numeric
    // code.
    refused(new File(tmp.getRoot(), "none.xml").getPath(), "13001006");
    refused(licence("not xml"), "13001008");
    refused(licence("<LICENSE>" + node + "</LICENSE>"), "13001009");
    refused(licence("<OZ-LICENSE>" + node + node + "</OZ-LICENSE>"), "too many node");
    refused(licence("<OZ-LICENSE><OZ-OTHER/></OZ-LICENSE>"), "Can't find any node");
    // A node without a chain, and a chain whose values aren't certificates, both fail
    // verification.
    refused(licence("<OZ-LICENSE>" + node + "</OZ-LICENSE>"), "can't be verified");
    refused(licence("<OZ-LICENSE>" + chain("AAAA") + node + "</OZ-LICENSE>"), "can't be verified");
    String forged = licence("<OZ-LICENSE>" + chain(selfSigned()) + node + "</OZ-LICENSE>");
    // A real self-signed certificate lets the chain be read, yet the licence is still refused as
    // not valid.
    refused(forged, "is not valid");

    String v = LicenseManager.verifyLicense(forged, SERVICE, "vendor", 0, null);
    System.out.println("verify: " + v);
    assertTrue(v, v.contains("is not valid"));
    // A refused licence registers no items, leaves getPaperBoxUser at 0 and leaves requestUri
    // null.
    assertEquals(0, LicenseRegistry.getLicenseItems().length);
    assertEquals(0, LicenseManager.getPaperBoxUser());
    assertNull(LicenseManager.requestUri);

    assertFalse(LicenseManager.daemonMode);
    // Registering under the -DAEMON service name turns daemonMode on, even with the same forged
    // licence.
    assertNotNull(LicenseManager.registerLicense(forged, SERVICE + "-DAEMON", "vendor", 0, null));
    assertTrue(LicenseManager.daemonMode);
  }

  private static LicenseEntry maxClient(String value) {
    LicenseEntry e = new LicenseEntry(SERVICE);
    if (value != null) {
      e.addProperty("MAX-CLIENT", value);
    }
    return e;
  }

  @Test
  public void maxClientSetsTheLimits() {
    // The limits object is fetched once and read after each apply, so apply changes it in place.
    ClientLimit cl = LicenseManager.getClientLimit();
    // The lowercase mobile key is still read, and "unlimited" gives -1 in either letter case.
    LicenseManager.applyClientLimits(maxClient("mobile:10;PC:many;IOS:UNLIMITED;ANDROID:lots;WINRT:4;ACTIVEX:unlimited;X:1"));
    assertTrue(cl.limited);
    assertEquals(10, cl.maxMobile);
    assertEquals(-1, cl.maxPc);
    assertEquals(-1, cl.maxIos);
    assertEquals(0, cl.maxAndroid);
    assertEquals(4, cl.maxWinRT);
    assertEquals(-1, cl.maxActiveX);

    // TOTAL ends the list
    LicenseManager.applyClientLimits(maxClient("TOTAL:all;MOBILE:3"));
    assertEquals(-1, cl.maxTotal);
    // MOBILE:3 after TOTAL is ignored, so the 10 from the previous call stays.
    assertEquals(10, cl.maxMobile);
    LicenseManager.applyClientLimits(maxClient("TOTAL:50"));
    assertEquals(50, cl.maxTotal);

    // Without MAX-CLIENT the limits are switched off, but earlier numbers such as maxTotal are
    // kept.
    LicenseManager.applyClientLimits(maxClient(null));
    assertFalse(cl.limited);
    assertEquals(50, cl.maxTotal);
  }

  @Test
  public void everyViewerPassesWhileNoneIsAllowed() throws Exception {
    // Zero and single-bit viewer flags, each checked with both values of the first Environment
    // argument.
    int[] viewers = {0, 0x1, 0x10000, 0x100000, 0x10000000, 0x4};
    for (int v : viewers) {
      LicenseManager.checkViewerLicense(new Environment(1, v));
      LicenseManager.checkViewerLicense(new Environment(0, v));
    }
  }

  @Test
  public void licenceTypesAddUp() {
    LicenseManager.useWebService = true;
    ResourceManager.setLicenseType(1, "REPORT");
    // Type 1 turns on REPORT, and also its web-service flag while useWebService is set.
    assertTrue(ResourceManager.m_isREPORT && ResourceManager.m_isREPORT_WEBSERVICE);
    assertFalse(ResourceManager.m_isAPPLICATION);

    LicenseManager.useWebService = false;
    ResourceManager.setLicenseType(7, "OTHER");
    assertFalse(ResourceManager.m_isAPPLICATION);
    ResourceManager.setLicenseType(2, "APPLICATION");
    // Flags add up: REPORT from the first call stays on while APPLICATION is added. APPLICATION
    // gets no web-service flag because useWebService is now off.
    assertTrue(ResourceManager.m_isREPORT && ResourceManager.m_isAPPLICATION);
    assertFalse(ResourceManager.m_isAPPLICATION_WEBSERVICE);
    assertTrue(ResourceManager.m_isREPORT_WEBSERVICE);

    // Type 0 clears the REPORT web-service flag but leaves REPORT and APPLICATION on.
    ResourceManager.setLicenseType(0, "");
    assertFalse(ResourceManager.m_isREPORT_WEBSERVICE);
    assertTrue(ResourceManager.m_isREPORT && ResourceManager.m_isAPPLICATION);
  }
}

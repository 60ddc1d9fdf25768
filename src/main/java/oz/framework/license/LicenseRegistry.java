package oz.framework.license;

import oz.system2.LicenseEntry;
import oz.system2.LicenseException;
import oz.system2.XmlLicenseLoader;

/**
 * The licence entries of the registered licence file.
 */
public class LicenseRegistry {

  private static LicenseEntry[] entries = new LicenseEntry[0];

  /**
   * Loads the entries for the service and its -REPORT and -APPLICATION products, and the SPECIAL
   * product, and keeps them. When the loader refuses the file, what was kept before stays.
   */
  public static synchronized void register(String licenseFile, String service, String vendor) throws LicenseException {
    String[] targets = new String[] {service, service + "-REPORT", service + "-APPLICATION", "OZ-SERVER-FRAMEWORK-SPECIAL"};
    entries = new XmlLicenseLoader().loadLicenses(licenseFile, targets, null);
  }

  /**
   * The registered entries; empty before a register.
   */
  public static synchronized LicenseEntry[] getExpiredInfo() {
    return entries;
  }

  public static synchronized LicenseEntry[] getLicenseItems() {
    return entries;
  }
}

package oz.framework.cp.message;

import java.util.Vector;

import oz.system2.LicenseException;

/**
 * The frameworks the server serves, as far as the licence type allows them.
 */
public class OZFrameworkFactory {

  private static Vector frameworks = new Vector();

  /**
   * Registers the frameworks of the licence type (0 report and application, 1 report, 2
   * application) in place of those registered before, and returns how many there are. Any other
   * code, -1 among them, means no licence.
   */
  public static synchronized int init(int licenseTypeCode) throws LicenseException {
    Vector allowed = new Vector();
    switch (licenseTypeCode) {
      case 0:
        allowed.add("REPORT");
        allowed.add("APPLICATION");
        break;
      case 1:
        allowed.add("REPORT");
        break;
      case 2:
        allowed.add("APPLICATION");
        break;
      default:
        throw new LicenseException("There is no license for any framework.");
    }
    frameworks = allowed;
    return frameworks.size();
  }
}

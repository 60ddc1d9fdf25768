/*
 * Validates server license strings and, from the entries that pass, sets process-wide static
 * state: feature flags, the allowed viewer set, client limits, the request URI, a paper-box user
 * count, and the license type held by ResourceManager. registerLicense also registers the license
 * with LicenseRegistry. Both registerLicense and verifyLicense run LicenseChecker, then walk the
 * LicenseRegistry entries whose product name matches a passing check and call applyClientLimits on
 * each. Each flag is overwritten by the last matching entry, while the allowed viewer set only
 * grows. checkViewerLicense later enforces that set for each request.
 */
package oz.server;

import com.ralreto.log4oz.OZLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import oz.framework.cp.OZCPException;
import oz.framework.cp.io.Environment;
import oz.framework.license.LicenseRegistry;
import oz.framework.log.OZLogManager;
import oz.system2.LicenseChecker;
import oz.system2.LicenseException;
import oz.system2.LicenseEntry;
import oz.system2.ClientLimit;
import oz.util.StackTraceFormatter;
import oz.version.OZSERVERFRAMEWORKVER;

public class LicenseManager {

  protected static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.LOG_VERSION);

  /**
   * Each USE-* flag is read from the matched license entry: "true" in any case sets it, and any
   * other value, including an absent one, clears it.
   */
  public static boolean useClearQuest = false;
  public static boolean useWebService = false;
  public static boolean useServerBind = false;
  public static boolean useEForm = false;
  /**
   * Set when registering under the service name OZ-SERVER-FRAMEWORK-DAEMON, and nothing in this
   * class clears it; while it is set, REQUEST-URI is never read.
   */
  public static boolean daemonMode = false;

  /**
   * Maps lower-cased viewer names to bit codes; "iphone" and "ios" share the same code.
   */
  private static HashMap viewerCodes = new HashMap();
  /**
   * The reverse lookup used for error messages; code 0 is named NONE, and the code shared by
   * iPhone and iOS is named "iOS".
   */
  private static HashMap viewerNames = new HashMap();
  /**
   * Keyed by viewer code, with the lower-cased name as value; only registerLicense adds to it, and
   * nothing here removes entries.
   */
  private static HashMap allowedViewers = new HashMap();

  static {
    // Keys are lower-cased so trimmed, lower-cased ALLOW-VIEWER tokens match however the license
    // spells them.
    viewerCodes.put("ActiveX".toLowerCase(), new Integer(0x1));
    viewerCodes.put("Applet".toLowerCase(), new Integer(0x100));
    viewerCodes.put("WPF".toLowerCase(), new Integer(0x1000));
    viewerCodes.put("Silverlight".toLowerCase(), new Integer(0x2000));
    viewerCodes.put("Flash".toLowerCase(), new Integer(0x10000));
    viewerCodes.put("Android".toLowerCase(), new Integer(0x1000000));
    viewerCodes.put("iPhone".toLowerCase(), new Integer(0x100000));
    viewerCodes.put("iOS".toLowerCase(), new Integer(0x100000));
    viewerCodes.put("HTML".toLowerCase(), new Integer(0x10000000));
    viewerCodes.put("WinRT".toLowerCase(), new Integer(0x200000));

    viewerNames.put(new Integer(0), "NONE");
    viewerNames.put(new Integer(0x1), "ActiveX");
    viewerNames.put(new Integer(0x100), "Applet");
    viewerNames.put(new Integer(0x1000), "WPF");
    viewerNames.put(new Integer(0x2000), "Silverlight");
    viewerNames.put(new Integer(0x10000), "Flash");
    viewerNames.put(new Integer(0x1000000), "Android");
    viewerNames.put(new Integer(0x100000), "iOS");
    viewerNames.put(new Integer(0x10000000), "HTML");
    viewerNames.put(new Integer(0x200000), "WinRT");
  }

  /**
   * Rejects a request only when all of these hold: the viewer type is 1, the license named allowed
   * viewers, the reported viewer code is nonzero, and that code is not in allowedViewers.
   */
  public static void checkViewerLicense(Environment em) throws OZCPException {
    if (em.getViewerType() != 1) return;

    // An empty set means the license listed no ALLOW-VIEWER values, so every viewer passes.
    if (allowedViewers.size() == 0) return;

    if (em.getRViewerType() == 0) return;

    // Example: with ALLOW-VIEWER "HTML, Flash", codes 0x10000000 and 0x10000 pass, while code 0x1
    // throws "The ActiveX Viewer does not have a license."
    if (allowedViewers.containsKey(new Integer(em.getRViewerType()))) return;

    throw new OZCPException(10611001,
                            "The " + viewerNames.get(new Integer(em.getRViewerType())) + " Viewer does not have a license.");
  }

  /**
   * A single shared instance. applyClientLimits changes it in place, and getClientLimit hands out
   * this same object, so callers see later changes.
   */
  private static ClientLimit clientLimit = new ClientLimit();

  public static ClientLimit getClientLimit() {
    return clientLimit;
  }

  /**
   * Null when REQUEST-URI is absent and an empty string when it is "any"; otherwise the trimmed
   * value.
   */
  public static String requestUri = null;

  /**
   * Returns null when at least one checked entry passes. When none pass, it returns the failure
   * messages joined with no separator, and on LicenseException it returns that exception's full
   * information.
   */
  public static final String registerLicense(String sLicense, String sService, String sVendor, int iDebug, Map propertyMap) {
    // sService must be non-null here and later, because its length is used to strip product names.
    if (sService.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-DAEMON")) {
      daemonMode = true;
    }
    try {
      LicenseRegistry.register(sLicense, sService, sVendor);
      LicenseChecker objCheck = new LicenseChecker();
      // A null map is replaced; a map the caller passes in receives these four keys.
      if (propertyMap == null) propertyMap = new Hashtable();
      propertyMap.put("MAJOR_VERSION", OZServer.MAJOR_VERSION);
      propertyMap.put("MINOR_VERSION", OZServer.MINOR_VERSION);
      propertyMap.put("VERSION", OZServer.VERSION);
      propertyMap.put("OZLOG", logger);
      // Row 0 holds a failure message per entry, or null when that entry passed; row 1 holds the
      // entry's product name, which is matched against LicenseRegistry entries.
      String[][] checkList = objCheck.check(sLicense, sService, sVendor,
                                            propertyMap);
      boolean bPass = false;
      String sErrorMessage = "";
      for (int i = 0; i < checkList[0].length; i++) {
        if (checkList[0][i] == null) {
          String licenseName = checkList[1][i];
          // The special product keeps its full name. Other names lose the service prefix, e.g.
          // service "OZ-SERVER-FRAMEWORK" and product "OZ-SERVER-FRAMEWORK-REPORT" leave
          // "-REPORT".
          if (licenseName.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL")) {
          } else {
            licenseName = checkList[1][i].substring(sService.length());
          }
          LicenseEntry[] expiredInfo = LicenseRegistry.getExpiredInfo();
          for (int j = 0; j < expiredInfo.length; j++) {
            // Matching is exact and case-sensitive on the unstripped product name.
            if (expiredInfo[j].productName.equals(checkList[1][i])) {
              useWebService = "true".equalsIgnoreCase(expiredInfo[j].getProperty(
                  "USE-WEBSERVICE"));
              useClearQuest = "true".equalsIgnoreCase(expiredInfo[j].getProperty(
                  "USE-CLEARQUEST"));
              useServerBind = "true".equalsIgnoreCase(expiredInfo[j].getProperty(
                  "USE-SERVERBIND"));
              useEForm = "true".equalsIgnoreCase(
                  expiredInfo[j].getProperty("USE-EFORM"));

              // ALLOW-VIEWER is a comma list; unknown names are skipped, e.g. " HTML, Flash " adds
              // codes 0x10000000 and 0x10000.
              String allow = expiredInfo[j].getProperty("ALLOW-VIEWER");
              if (allow != null && !"".equals(allow)) {
                String[] allows = StackTraceFormatter.split(allow, ",");
                for (int ii = 0; ii < allows.length; ii++) {
                  String allowViewer = allows[ii].trim().toLowerCase();
                  if (viewerCodes.containsKey(allowViewer)) {
                    Integer code = (Integer) viewerCodes.get(allowViewer);
                    allowedViewers.put(code, allowViewer);
                  }
                }
              }

              // For the special product, FOR-ALLOW selects the type: REPORT gives 1, APPLICATION
              // gives 2, and any other value or no value gives 0.
              if (licenseName.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL")) {
                String forAllow = expiredInfo[j].getProperty("FOR-ALLOW");
                if ("REPORT".equalsIgnoreCase(forAllow)) {
                  ResourceManager.setLicenseType(1, "REPORT");
                } else if ("APPLICATION".equalsIgnoreCase(forAllow)) {
                  ResourceManager.setLicenseType(2, "APPLICATION");
                } else {
                  ResourceManager.setLicenseType(0, "");
                }
              }

              // Runs once for each matching entry, so with several matches the later entries'
              // limits land on the same shared ClientLimit.
              applyClientLimits(expiredInfo[j]);

              // In daemon mode or bare stand-alone mode, requestUri keeps its earlier value.
              if (!daemonMode && !OZServer.isBareStandAlone) {
                requestUri = expiredInfo[j].getProperty("REQUEST-URI");
                if (requestUri != null) {
                  requestUri = requestUri.trim();
                }
                if (requestUri != null && requestUri.equalsIgnoreCase("any")) {
                  requestUri = "";
                }
              }

              setPaperBoxUser(StackTraceFormatter.toInt(expiredInfo[j].getProperty("OZPAPER-USERS"), 0));
            }
          }

          // The use flags are assigned above before these calls, which matters because
          // setLicenseType copies useWebService. A suffix of "" gives type 0, "-REPORT" type 1 and
          // "-APPLICATION" type 2. The special product and any other suffix make no call here.
          if (licenseName.equals("")) {
            ResourceManager.setLicenseType(0, licenseName);
          } else if (licenseName.equals("-REPORT")) {
            ResourceManager.setLicenseType(1, "REPORT");
          } else if (licenseName.equals("-APPLICATION")) {
            ResourceManager.setLicenseType(2, "APPLICATION");
          }
          bPass = true;
        } else {
          // Failures are gathered, but they are returned only when no entry passes.
          sErrorMessage += checkList[0][i];
        }
      }
      if (!bPass) {
        return sErrorMessage;
      } else {
        return null;
      }
    } catch (LicenseException le) {
      // Covers failures from both register and check; the message is logged before it is returned.
      String errMsg = le.getAllInformation();
      logger.error(errMsg);
      return errMsg;
    }
  }

  /**
   * MAX-CLIENT is a semicolon list of NAME:VALUE pairs with case-insensitive names. Example:
   * "MOBILE:10;PC:5" sets maxMobile 10 and registers iOS, Android and WinRT, then sets maxPc 5 and
   * adds ActiveX.
   */
  public static void applyClientLimits(LicenseEntry license) {
    String maxval = license.getProperty("MAX-CLIENT");

    // An absent or empty MAX-CLIENT sets limited to false and leaves the max fields and registered
    // viewers as they were.
    if (maxval != null && !"".equals(maxval)) {
      clientLimit.limited = true;

      String[] values = StackTraceFormatter.split(maxval, ";");
      String[] value;
      for (int i = 0; i < values.length; i++) {
        value = StackTraceFormatter.split(values[i], ":");
        // A TOTAL entry ends parsing at once, so entries after it are ignored; a non-numeric value
        // stores -1 but still registers all four viewers.
        if (StackTraceFormatter.equalsIgnoreCase(value[0], "TOTAL")) {
          try {
            clientLimit.maxTotal = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
            clientLimit.addViewer(0x1, "ActiveX");
            return;
          } catch (NumberFormatException nfe) {
            clientLimit.maxTotal = -1;
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
            clientLimit.addViewer(0x1, "ActiveX");
            return;
          }

        } else if (StackTraceFormatter.equalsIgnoreCase(value[0], "MOBILE")) {
          try {
            // A non-numeric MOBILE value stores -1 and registers the same three mobile viewers as
            // a numeric one.
            clientLimit.maxMobile = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
          } catch (NumberFormatException nfe) {
            clientLimit.maxMobile = -1;
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
          }

        } else if (StackTraceFormatter.equalsIgnoreCase(value[0], "PC")) {
          try {
            // PC registers ActiveX together with the three mobile viewers, whether or not the
            // value parses.
            clientLimit.maxPc = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x1, "ActiveX");
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
          } catch (NumberFormatException nfe) {
            clientLimit.maxPc = -1;
            clientLimit.addViewer(0x1, "ActiveX");
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
          }

        } else if (StackTraceFormatter.equalsIgnoreCase(value[0], "IOS")) {
          try {
            // For IOS, ANDROID, WINRT and ACTIVEX, only "UNLIMITED" maps a non-numeric value to
            // -1; any other text leaves both the field and the viewer set unchanged.
            clientLimit.maxIos = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x100000, "iOS");
          } catch (NumberFormatException nfe) {
            if (value[1].equalsIgnoreCase("UNLIMITED")) {
              clientLimit.addViewer(0x100000, "iOS");
              clientLimit.maxIos = -1;
            }
          }

        } else if (StackTraceFormatter.equalsIgnoreCase(value[0], "ANDROID")) {
          try {
            clientLimit.maxAndroid = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x1000000, "Android");
          } catch (NumberFormatException nfe) {
            if (value[1].equalsIgnoreCase("UNLIMITED")) {
              clientLimit.addViewer(0x1000000, "Android");
              clientLimit.maxAndroid = -1;
            }
          }

        } else if (StackTraceFormatter.equalsIgnoreCase(value[0], "WINRT")) {
          try {
            clientLimit.maxWinRT = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x200000, "WinRT");
          } catch (NumberFormatException nfe) {
            if (value[1].equalsIgnoreCase("UNLIMITED")) {
              clientLimit.addViewer(0x200000, "WinRT");
              clientLimit.maxWinRT = -1;
            }
          }

        } else if (StackTraceFormatter.equalsIgnoreCase(value[0], "ACTIVEX")) {
          try {
            // ACTIVEX registers the mobile viewers as well as ActiveX.
            clientLimit.maxActiveX = Integer.parseInt(value[1]);
            clientLimit.addViewer(0x1, "ActiveX");
            clientLimit.addViewer(0x100000, "iOS");
            clientLimit.addViewer(0x1000000, "Android");
            clientLimit.addViewer(0x200000, "WinRT");
          } catch (NumberFormatException nfe) {
            if (value[1].equalsIgnoreCase("UNLIMITED")) {
              clientLimit.maxActiveX = -1;
              clientLimit.addViewer(0x1, "ActiveX");
              clientLimit.addViewer(0x100000, "iOS");
              clientLimit.addViewer(0x1000000, "Android");
              clientLimit.addViewer(0x200000, "WinRT");
            }
          }
        }
      }
    } else {
      clientLimit.limited = false;
    }
  }

  /**
   * Walks the same checks as registerLicense, but does not register with LicenseRegistry, set
   * daemonMode, update useClearQuest or add to allowedViewers; any Throwable from the check, and
   * any later Exception, comes back as its message.
   */
  public static final String verifyLicense(String sLicense, String sService, String sVendor, int iDebug, Map propertyMap) {
    try {
      LicenseChecker objCheck = new LicenseChecker();
      if (propertyMap == null) propertyMap = new Hashtable();
      propertyMap.put("MAJOR_VERSION", OZServer.MAJOR_VERSION);
      propertyMap.put("MINOR_VERSION", OZServer.MINOR_VERSION);
      propertyMap.put("VERSION", OZServer.VERSION);
      propertyMap.put("OZLOG", logger);

      RuntimeException rex = null;
      String[][] checkList;

      try {
        checkList = objCheck.check(sLicense, sService, sVendor,
                                   propertyMap);
      } catch (Throwable e) {
        return e.getMessage();
      }

      boolean bPass = false;
      String sErrorMessage = "";
      for (int i = 0; i < checkList[0].length; i++) {
        if (checkList[0][i] == null) {
          String licenseName = checkList[1][i];
          if (licenseName.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL")) {
          } else {
            licenseName = checkList[1][i].substring(sService.length());
          }

          LicenseEntry[] expiredInfo = LicenseRegistry.getExpiredInfo();
          for (int j = 0; j < expiredInfo.length; j++) {
            if (expiredInfo[j].productName.equals(checkList[1][i])) {
              useWebService = "true".equalsIgnoreCase(expiredInfo[j].getProperty(
                  "USE-WEBSERVICE"));
              useServerBind = "true".equalsIgnoreCase(expiredInfo[j].getProperty(
                  "USE-SERVERBIND"));
              useEForm = "true".equalsIgnoreCase(
                  expiredInfo[j].getProperty("USE-EFORM"));

              if (licenseName.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL")) {
                String forAllow = expiredInfo[j].getProperty("FOR-ALLOW");
                if ("REPORT".equalsIgnoreCase(forAllow)) {
                  ResourceManager.setLicenseType(1, "REPORT");
                } else if ("APPLICATION".equalsIgnoreCase(forAllow)) {
                  ResourceManager.setLicenseType(2, "APPLICATION");
                } else {
                  ResourceManager.setLicenseType(0, "");
                }
              }

              applyClientLimits(expiredInfo[j]);

              if (!daemonMode && !OZServer.isBareStandAlone) {
                requestUri = expiredInfo[j].getProperty("REQUEST-URI");
                if (requestUri != null) {
                  requestUri = requestUri.trim();
                }
                if (requestUri != null && requestUri.equalsIgnoreCase("any")) {
                  requestUri = "";
                }
              }

              setPaperBoxUser(StackTraceFormatter.toInt(expiredInfo[j].getProperty("OZPAPER-USERS"), 0));
            }
          }

          bPass = true;

          if (licenseName.equals("")) {
            ResourceManager.setLicenseType(0, licenseName);
          } else if (licenseName.equals("-REPORT")) {
            ResourceManager.setLicenseType(1, "REPORT");
          } else if (licenseName.equals("-APPLICATION")) {
            ResourceManager.setLicenseType(2, "APPLICATION");
          }
        } else {
          sErrorMessage += checkList[0][i];
        }
      }
      if (!bPass) {
        return sErrorMessage;
      } else {
        return null;
      }
    } catch (Exception e) {
      return e.getMessage();
    }
  }

  /**
   * Hands the shared limit object's reset to ClientLimit with argument 1.
   */
  public static void resetClientLimit() {
    clientLimit.reset(1);
  }

  /**
   * Filled from the OZPAPER-USERS property of the last matching entry, with 0 passed to toInt as
   * the fallback.
   */
  private static int paperBoxUser = 0;

  public static void setPaperBoxUser(int cnt) {
    LicenseManager.paperBoxUser = cnt;
  }

  public static int getPaperBoxUser() {
    return paperBoxUser;
  }

}

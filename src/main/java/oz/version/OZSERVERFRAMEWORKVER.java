package oz.version;

public class OZSERVERFRAMEWORKVER {

  /**
   * Name of the root log category. Every logger of the framework is named under it.
   */
  public static final String LOG_VERSION = "OZFRAMEWORK";

  public static String getLogVer() {
    return LOG_VERSION;
  }
}

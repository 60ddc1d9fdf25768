/*
 * Resolves the server's config file paths: each getter builds %OZ_HOME%/conf/ plus a file name,
 * and replaceOZHOME swaps the placeholder for the OZ_HOME system property, falling back to the
 * environment variable. When neither is set the path comes back with the placeholder still in it.
 * The home value is looked up again on every call, so a property set after startup takes effect.
 */
package oz.server;

/**
 * The server's home folder and the names of its config files, each under %OZ_HOME%/conf.
 */
public class PathProperties {

  private static final String OZ_HOME = "%OZ_HOME%";

  private static PathProperties instance = null;

  public static synchronized PathProperties getInstance() {
    if (instance == null) {
      instance = new PathProperties();
    }
    return instance;
  }

  private PathProperties() {
  }

  /**
   * The system property OZ_HOME, else the environment variable OZ_HOME.
   */
  private String getOZHome() {
    String home = System.getProperty("OZ_HOME");
    if (home == null) {
      home = System.getenv("OZ_HOME");
    }
    return home;
  }

  /**
   * Puts the home folder in place of every %OZ_HOME% in path.
   */
  public String replaceOZHOME(String path) {
    String home = getOZHome();
    // Example: with OZ_HOME set to /opt/oz, "%OZ_HOME%/conf/db.properties" becomes
    // "/opt/oz/conf/db.properties".
    if (path == null || home == null) {
      return path;
    }
    // String.replace swaps every literal occurrence rather than matching a regular expression, so
    // the percent signs need no escaping.
    return path.replace(OZ_HOME, home);
  }

  private String confFile(String name) {
    // Uses forward slashes on every platform.
    return replaceOZHOME(OZ_HOME + "/conf/" + name);
  }

  public String getOZDBConfigFileName() {
    return confFile("db.properties");
  }

  public String getConnectionPoolConfigureFileName() {
    return confFile("pool.properties");
  }

  public String getUSLConfigureFileName() {
    return confFile("usl.properties");
  }

  public String getDataBindConfigureFileName() {
    return confFile("databind.properties");
  }

  public String getMonitorConfigureFileName() {
    return confFile("monitor.properties");
  }

  public String getSecurityPolicyConfigureFileName() {
    return confFile("securitypolicy.properties");
  }

  public String getClientInfoConfigureFileName() {
    return confFile("clientinfo.properties");
  }

  public String getOZServiceConfigFileName() {
    return confFile("service.properties");
  }

  public String getOZUDLConfigFileName() {
    return confFile("udl.properties");
  }

  public String getOZUDRConfigFileName() {
    return confFile("udr.properties");
  }

  public String getDataSourceConfigFileName() {
    return confFile("datasource.properties");
  }

  public String getExternalModuleConfigFileName() {
    return confFile("externalmodule.properties");
  }

  public String getRepositoryConfigFileName() {
    return confFile("repository.properties");
  }

  public String getMailConfigFileName() {
    return confFile("mail.properties");
  }
}

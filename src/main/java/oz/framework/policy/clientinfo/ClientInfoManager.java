/*
 * Keeps one shared instance holding the client info settings file name, created on the first
 * getInstance call.
 */
package oz.framework.policy.clientinfo;

/**
 * Made once from the client info settings file.
 */
public class ClientInfoManager {

  private static ClientInfoManager instance = null;

  private String configFileName;

  /**
   * Later calls ignore their argument.
   */
  public static synchronized ClientInfoManager getInstance(String configFileName) {
    if (instance == null) {
      instance = new ClientInfoManager(configFileName);
    }
    return instance;
  }

  private ClientInfoManager(String configFileName) {
    this.configFileName = configFileName;
  }
}

/*
 * Keeps one shared instance holding the service settings file name; release() drops it and clears
 * the name, so getInstance builds a fresh one.
 */
package oz.framework.ws;

/**
 * Made once from the service settings file.
 */
public class WebServiceManager {

  private static WebServiceManager instance = null;

  private String configFileName;

  /**
   * Later calls ignore their argument.
   */
  public static synchronized WebServiceManager getInstance(String configFileName) {
    if (instance == null) {
      instance = new WebServiceManager(configFileName);
    }
    return instance;
  }

  private WebServiceManager(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    synchronized (WebServiceManager.class) {
      instance = null;
    }
    configFileName = null;
  }
}

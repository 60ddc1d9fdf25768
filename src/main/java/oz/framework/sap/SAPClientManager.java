/*
 * One shared instance, created on the first getInstance call; release() drops it so the next call
 * creates a new one.
 */
package oz.framework.sap;

/**
 * The server's SAP clients.
 */
public class SAPClientManager {

  private static SAPClientManager instance = null;

  public static synchronized SAPClientManager getInstance() {
    if (instance == null) {
      instance = new SAPClientManager();
    }
    return instance;
  }

  private SAPClientManager() {
  }

  public void release() {
    synchronized (SAPClientManager.class) {
      instance = null;
    }
  }
}

/*
 * Keeps one shared instance holding the USL settings file name; release() drops it and clears the
 * name, so getReference builds a new one.
 */
package oz.server.user;

/**
 * The server's user settings, from the USL settings file.
 */
public class USLManager {

  private static USLManager reference = null;

  private String configFileName;

  /**
   * Later calls ignore their argument.
   */
  public static synchronized USLManager getReference(String configFileName) {
    if (reference == null) {
      reference = new USLManager(configFileName);
    }
    return reference;
  }

  private USLManager(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    synchronized (USLManager.class) {
      reference = null;
    }
    configFileName = null;
  }
}

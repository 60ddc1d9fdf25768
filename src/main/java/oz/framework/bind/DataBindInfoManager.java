/*
 * A single shared instance; the settings file name given on the first getInstance call is kept
 * until release clears the instance, and the next call then makes a new one.
 */
package oz.framework.bind;

/**
 * Made once from the data bind settings file.
 */
public class DataBindInfoManager {

  private static DataBindInfoManager instance = null;

  private String configFileName;

  public static synchronized DataBindInfoManager getInstance(String configFileName) {
    if (instance == null) {
      instance = new DataBindInfoManager(configFileName);
    }
    return instance;
  }

  private DataBindInfoManager(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    synchronized (DataBindInfoManager.class) {
      instance = null;
    }
    configFileName = null;
  }
}

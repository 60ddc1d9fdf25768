/*
 * One shared instance created by the first getInstance call; release() drops it, so the next call
 * makes another.
 */
package oz.framework.sdm;

/**
 * The server's SDM manager.
 */
public class SDMManager {

  private static SDMManager instance = null;

  public static synchronized SDMManager getInstance() {
    if (instance == null) {
      instance = new SDMManager();
    }
    return instance;
  }

  private SDMManager() {
  }

  public void release() {
    synchronized (SDMManager.class) {
      instance = null;
    }
  }
}

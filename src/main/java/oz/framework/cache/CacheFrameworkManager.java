/*
 * A single shared cache made lazily; release drops it, so the next getInstance call makes a fresh
 * one.
 */
package oz.framework.cache;

/**
 * The server's common cache.
 */
public class CacheFrameworkManager {

  private static CacheFrameworkManager instance = null;

  public static synchronized CacheFrameworkManager getInstance() {
    if (instance == null) {
      instance = new CacheFrameworkManager();
    }
    return instance;
  }

  private CacheFrameworkManager() {
  }

  public void release() {
    synchronized (CacheFrameworkManager.class) {
      instance = null;
    }
  }
}

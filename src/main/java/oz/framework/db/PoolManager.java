package oz.framework.db;

import oz.dm.meta.DBConnectionManager;

/**
 * The connection pools, set up from the pool settings file for the vendors the DB configuration
 * names.
 */
public class PoolManager implements DBConnectionManager {

  private static PoolManager instance = null;

  private String configFileName;
  private String[] vendors;

  public static synchronized PoolManager getInstance(String configFileName, String[] vendors) {
    if (instance == null) {
      instance = new PoolManager(configFileName, vendors);
    }
    return instance;
  }

  private PoolManager(String configFileName, String[] vendors) {
    this.configFileName = configFileName;
    this.vendors = vendors;
  }

  public void release() {
    synchronized (PoolManager.class) {
      instance = null;
    }
    configFileName = null;
    vendors = null;
  }
}

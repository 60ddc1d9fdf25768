package oz.framework.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import oz.server.ServerException;
import oz.util.SortProperties;
import oz.util.StackTraceFormatter;

/**
 * The database settings file; its key VENDORS names the vendors, comma separated
 * (e.g. VENDORS=oracle,mssql).
 */
public class OZDBConfigManager {

  private static OZDBConfigManager instance = null;

  private String[] vendors;

  /**
   * The file is read on the first call only; a file that can't be read is refused.
   */
  public static synchronized OZDBConfigManager getInstance(String configFileName) throws ServerException {
    if (instance == null) {
      instance = new OZDBConfigManager(configFileName);
    }
    return instance;
  }

  private OZDBConfigManager(String configFileName) throws ServerException {
    SortProperties props = new SortProperties();
    InputStream in = null;
    try {
      in = new FileInputStream(configFileName);
      props.load(in);
    } catch (IOException e) {
      throw new ServerException("Cannot read the DB configuration " + configFileName, e);
    } finally {
      if (in != null) {
        try { in.close(); } catch (IOException e) {}
      }
    }
    vendors = StackTraceFormatter.split(props.getProperty("VENDORS", ""), ", ");
  }

  public String[] getVendors() {
    return vendors;
  }

  public void release() {
    synchronized (OZDBConfigManager.class) {
      instance = null;
    }
    vendors = null;
  }
}

package oz.framework.monitor;

/**
 * The server monitor, made from the monitor settings file.
 */
public class ServerMonitor {

  private String configFileName;

  public ServerMonitor(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    configFileName = null;
  }
}

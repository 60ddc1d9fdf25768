package oz.framework.udr;

/**
 * Made from the UDR settings file.
 */
public class UDRManager {

  private String configFileName;

  public UDRManager(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    configFileName = null;
  }
}

package oz.framework.udl;

/**
 * Made from the UDL settings file.
 */
public class UDLManager {

  private String configFileName;

  public UDLManager(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    configFileName = null;
  }
}

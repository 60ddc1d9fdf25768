package oz.framework.external;

/**
 * Made from the external module settings file.
 */
public class ExternalModuleManager {

  private String configFileName;

  public ExternalModuleManager(String configFileName) {
    this.configFileName = configFileName;
  }
}

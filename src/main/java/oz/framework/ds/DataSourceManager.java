package oz.framework.ds;

/**
 * Made from the data source settings file.
 */
public class DataSourceManager {

  private String configFileName;

  public DataSourceManager(String configFileName) {
    this.configFileName = configFileName;
  }
}

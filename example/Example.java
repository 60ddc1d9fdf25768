/*
 * Configures logging from OZ_HOME's log.properties, then reads server.properties and registers the
 * licence file its LICENSE_FILE key names. It then builds a ResourceManager, initializes it and
 * loads the frameworks, and releases it in every case. The logger is fetched only after configure,
 * because getLogger picks the engine that is active at the time of the call.
 */
import com.ralreto.log4oz.OZLog;

import java.io.FileInputStream;
import java.io.IOException;

import oz.framework.log.LogConfigurator;
import oz.framework.log.OZLogManager;
import oz.server.LicenseManager;
import oz.server.PathProperties;
import oz.server.ResourceManager;
import oz.server.ServerException;
import oz.server.ServiceControl;
import oz.util.SortProperties;

/**
 * Plays the library's caller: configures logging, registers the licence, then builds, uses and
 * releases the server's managers. Run it with -DOZ_HOME=example/oz_home (see README.md).
 */
public class Example {

  public static void main(String[] args) throws Exception {
    PathProperties path = PathProperties.getInstance();

    new LogConfigurator().configure(load(path.replaceOZHOME("%OZ_HOME%/conf/log.properties")), "");
    OZLog logger = OZLogManager.getLogger("example.Example");
    logger.info("Example started, OZ_HOME is " + path.replaceOZHOME("%OZ_HOME%"));

    SortProperties server = load(path.replaceOZHOME("%OZ_HOME%/conf/server.properties"));
    String licenseFile = path.replaceOZHOME(server.getProperty("LICENSE_FILE"));
    // A null result means the licence was accepted; any other value is the refusal text printed
    // below.
    String refusal = LicenseManager.registerLicense(licenseFile, "OZ-SERVER-FRAMEWORK", "example", 0, null);
    System.out.println(refusal == null ? "Licence registered." : "Licence refused: " + refusal);

    ResourceManager resources = new ResourceManager();
    // These callbacks only print, so a stop or restart request here does not end the run.
    resources.setService(new ServiceControl() {
      public void stop(boolean forced) {
        System.out.println("Service stop requested (forced: " + forced + ").");
      }

      public void stopForNTService() {
        System.out.println("Service stop requested by the NT service manager.");
      }

      public void restart() {
        System.out.println("Service restart requested.");
      }
    });
    try {
      resources.initialize();
      resources.loadingFramework();
      System.out.println("Frameworks loaded.");
    } catch (ServerException e) {
      System.out.println("Frameworks refused: " + e.getAllInformation());
    } finally {
      // Runs even when initialize or loadingFramework fails; an exception other than
      // ServerException still propagates after the release.
      resources.release();
      System.out.println("Resources released.");
    }
  }

  /**
   * Reads a properties file and closes the stream even if loading fails; a missing file throws
   * IOException, which ends main.
   */
  private static SortProperties load(String file) throws IOException {
    SortProperties props = new SortProperties();
    FileInputStream in = new FileInputStream(file);
    try {
      props.load(in);
    } finally {
      in.close();
    }
    return props;
  }
}

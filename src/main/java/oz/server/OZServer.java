package oz.server;

public class OZServer {

  /**
   * True only when the server runs without its web container.
   */
  public static boolean isBareStandAlone = false;

  public static final String MAJOR_VERSION = "6";
  public static final String MINOR_VERSION = "0";
  public static final String VERSION = MAJOR_VERSION + "." + MINOR_VERSION;
}

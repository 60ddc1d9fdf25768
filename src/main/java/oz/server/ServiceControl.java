package oz.server;

/**
 * The service that runs the server, handed in by the library's caller through
 * ResourceManager.setService.
 */
public interface ServiceControl {

  void stop(boolean forced);

  void stopForNTService();

  void restart();
}

/*
 * Server error type that is an OZBindException marked ImmediateError, built from a code, a source,
 * a message and an optional cause.
 */
package oz.server;

import oz.ImmediateError;
import oz.dm.OZBindException;

public final class ServerException extends OZBindException implements ImmediateError {

  public ServerException(int errorCode, String from, String msg, Throwable cause) {
    super(errorCode, from, msg, cause);
  }

  public ServerException(int errorCode, String from, String msg) {
    this(errorCode, from, msg, null);
  }

  /**
   * Message-only forms use error code -1905 with a null source.
   */
  public ServerException(String msg, Throwable cause) {
    this(-1905, null, msg, cause);
  }

  public ServerException(String msg) {
    this(-1905, null, msg, null);
  }

}

/*
 * An OZBindException with a code and a message but no source or cause.
 */
package oz.framework.cp;

import oz.dm.OZBindException;

public class OZCPException extends OZBindException {

  public OZCPException(int code, String msg) {
    super(code, null, msg, null);
  }
}
